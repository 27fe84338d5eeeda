// Stand-in for the Titanium SDK: the app's activity, which hands permission answers to JavaScript.
package org.appcelerator.titanium;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollObject;

public class TiBaseActivity extends Activity {
  private static final HashMap<Integer, Object[]> callbacks = new HashMap<>();

  public static void registerPermissionRequestCallback(int requestCode, KrollFunction callback, KrollObject context) {
    callbacks.put(requestCode, new Object[] {callback, context});
  }

  @Override
  protected void onResume() {
    super.onResume();
    TiApplication.getInstance().currentActivity = this;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Object[] registered = callbacks.remove(requestCode);
    if (registered == null || registered[0] == null) {
      return;
    }
    boolean success = grantResults.length > 0;
    for (int result : grantResults) {
      success &= result == PackageManager.PERMISSION_GRANTED;
    }
    HashMap<String, Object> event = new HashMap<>();
    event.put("success", success);
    ((KrollFunction) registered[0]).callAsync((KrollObject) registered[1], event);
  }
}
