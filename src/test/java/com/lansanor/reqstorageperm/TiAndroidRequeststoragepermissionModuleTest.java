/*
 * Checks the storage-permission module under Robolectric. A request reaches the resumed
 * TiBaseActivity as a requestPermissions call with code 998. The answer the test feeds to
 * onRequestPermissionsResult reaches the callback through the activity's callback table.
 * settingsOpen starts the app's details page in Settings. Each test builds a fresh activity, and
 * resuming it makes it the current activity the module asks for.
 */
package com.lansanor.reqstorageperm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TiAndroidRequeststoragepermissionModuleTest {
  private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
  private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
  /**
   * Collects the map from each callAsync, one entry per delivered answer, in order of delivery.
   */
  private final List<HashMap> answers = new ArrayList<>();
  private final KrollFunction callback = (krollObject, args) -> answers.add(args);
  private TiBaseActivity activity;
  private TiAndroidRequeststoragepermissionModule module;

  @Before
  public void startApp() {
    activity = Robolectric.buildActivity(TiBaseActivity.class).setup().get();
    module = new TiAndroidRequeststoragepermissionModule();
  }

  @Test
  public void requestAsksTheActivityAndHandsTheAnswerToTheCallback() {
    module.requestStoragePermissions(callback);
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(998, request.requestCode);
    assertArrayEquals(STORAGE, request.requestedPermissions);
    activity.onRequestPermissionsResult(998, STORAGE, GRANTED);
    // success is true because every grant result equals PERMISSION_GRANTED; an empty result array
    // would give false.
    assertEquals(List.of(Map.of("success", true)), answers);
  }

  @Test
  public void noCallbackStillAsksAndGrantedAsksNothing() {
    // With a null callback the request still goes out, but onRequestPermissionsResult then finds
    // no function and returns without calling anything.
    module.requestStoragePermissions(null);
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(998, request.requestCode);
    activity.onRequestPermissionsResult(998, STORAGE, GRANTED);
    // Once the app holds the permission, the second request makes no new requestPermissions call,
    // so the recorded request is still the earlier object and no answer arrives.
    shadowOf(TiApplication.getInstance()).grantPermissions(STORAGE);
    module.requestStoragePermissions(callback);
    assertSame(request, shadowOf(activity).getLastRequestedPermission());
    assertTrue(answers.isEmpty());
  }

  @Test
  public void settingsOpenShowsThisAppsDetailsPage() {
    module.settingsOpen();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }
}
