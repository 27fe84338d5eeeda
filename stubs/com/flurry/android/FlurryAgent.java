// Replacement for the Flurry Analytics SDK, whose servers can't be reached: it keeps the session on
// the device and writes what it records to the Android log under the tag FlurryAgent.
package com.flurry.android;

import android.content.Context;
import android.location.Criteria;
import android.os.SystemClock;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
  private static final String TAG = "FlurryAgent";
  private static final HashMap<String, Long> timedEvents = new HashMap<>();
  private static boolean logEnabled = false;
  private static boolean logEvents = true;
  private static String apiKey;
  private static int pageViews;

  private FlurryAgent() {}

  private static void log(String msg) {
    if (logEnabled) {
      Log.i(TAG, msg);
    }
  }

  public static void setLogEnabled(boolean enabled) {
    logEnabled = enabled;
  }

  public static void init(Context context, String key) {
    apiKey = key;
    pageViews = 0;
    timedEvents.clear();
    log("session started for key " + key + " in " + context.getPackageName());
  }

  public static void setLogEvents(boolean enabled) {
    logEvents = enabled;
    log("event logging " + enabled);
  }

  public static void logEvent(String name) {
    logEvent(name, Collections.emptyMap(), false);
  }

  public static void logEvent(String name, boolean timed) {
    logEvent(name, Collections.emptyMap(), timed);
  }

  public static void logEvent(String name, Map<String, String> params) {
    logEvent(name, params, false);
  }

  public static void logEvent(String name, Map<String, String> params, boolean timed) {
    if (apiKey == null || !logEvents) {
      log("event " + name + " not recorded: " + (apiKey == null ? "no session" : "event logging is off"));
      return;
    }
    if (timed) {
      timedEvents.put(name, SystemClock.elapsedRealtime());
    }
    log((timed ? "timed event " : "event ") + name + " " + params);
  }

  public static void endTimedEvent(String name) {
    endTimedEvent(name, Collections.emptyMap());
  }

  public static void endTimedEvent(String name, Map<String, String> params) {
    Long start = timedEvents.remove(name);
    if (start == null) {
      log("timed event " + name + " not ended: it is not open");
      return;
    }
    log("timed event " + name + " ended after " + (SystemClock.elapsedRealtime() - start) + " ms " + params);
  }

  public static void onPageView() {
    pageViews++;
    log("page views: " + pageViews);
  }

  /**
   * The user ID is only written to the log here, as are age and gender below, while the real
   * Flurry SDK attaches these values to the session data it reports.
   */
  public static void setUserId(String id) {
    log("user id: " + id);
  }

  public static void setAge(int years) {
    log("age: " + years);
  }

  public static void setGender(byte value) {
    log("gender: " + value);
  }

  public static void setReportLocation(boolean report) {
    log("report location: " + report);
  }

  public static void setLocationCriteria(Criteria criteria) {
    log("location criteria: horizontal " + criteria.getHorizontalAccuracy() + ", vertical "
        + criteria.getVerticalAccuracy() + ", accuracy " + criteria.getAccuracy());
  }
}
