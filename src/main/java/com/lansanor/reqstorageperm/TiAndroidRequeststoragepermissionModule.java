/*
 * Gives Titanium JavaScript a way to request read access to external storage and to open this
 * app's system settings page. requestStoragePermissions first calls hasStoragePermission. If
 * access is already held, it returns without calling the callback. Otherwise it registers the
 * callback with TiBaseActivity under REQUEST_CODE and then asks the current activity for the
 * permission, so the result comes back through that code.
 */
package com.lansanor.reqstorageperm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;

@Kroll.module(name = "lansanorRequeststoragepermission", id = "com.lansanor.reqstorageperm")
public class TiAndroidRequeststoragepermissionModule extends KrollModule {
  // Standard Debugging variables
  private static final String LCAT = "TiAndroidRequeststoragepermissionModule";
  private static final boolean DBG = TiConfig.LOGD;

  public static void onAppCreate(TiApplication app) {
    Log.d(LCAT, "inside onAppCreate");
  }

  // Titanium Module Fields and Methods
  private static final int REQUEST_CODE = 998;
  /**
   * Below API 23 there are no runtime permissions, so this reports access as held. From API 23 on,
   * it asks the current activity whether READ_EXTERNAL_STORAGE is granted.
   */
  private boolean hasStoragePermission() {
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    Activity activity = TiApplication.getInstance().getCurrentActivity();
    int hasPermission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    return hasPermission == PackageManager.PERMISSION_GRANTED;
  }
  @Kroll.method
  public void requestStoragePermissions(@Kroll.argument(optional=true) KrollFunction callback) {
    if(hasStoragePermission()) {
      return;
    }
    String[] permissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE };
    Activity activity = TiApplication.getInstance().getCurrentActivity();
    // Registration comes before the request so the result for REQUEST_CODE can reach the callback;
    // the callback is optional and may be null.
    TiBaseActivity.registerPermissionRequestCallback(REQUEST_CODE, callback, getKrollObject());
    activity.requestPermissions(permissions, REQUEST_CODE);
  }

  @Kroll.method
  public void settingsOpen() {
    // Below API 23 this returns without opening anything.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }
    Context context = TiApplication.getInstance().getApplicationContext();
    // The URI has the form package:<this app's package name>, which points the settings screen at
    // this app's details page.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
      Uri.fromParts("package", context.getPackageName(), null));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    TiApplication.getAppRootOrCurrentActivity().startActivity(intent);
  }
}
