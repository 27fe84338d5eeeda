// Stand-in for the Titanium SDK: the app, which knows the activity in front.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;

public class TiApplication extends Application {
  private static TiApplication instance;
  Activity currentActivity;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }

  public static TiApplication getInstance() {
    return instance;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public static Activity getAppRootOrCurrentActivity() {
    return instance.getCurrentActivity();
  }
}
