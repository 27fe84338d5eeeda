// Stand-in for the Titanium SDK: the base of a module that JavaScript calls.
package org.appcelerator.kroll;

import android.app.Activity;

import org.appcelerator.titanium.TiApplication;

public class KrollModule {
  private final KrollObject krollObject = new KrollObject();

  public Activity getActivity() {
    return TiApplication.getInstance().getCurrentActivity();
  }

  public KrollObject getKrollObject() {
    return krollObject;
  }
}
