// Stand-in for the Titanium SDK: its log, onto android.util.Log.
package org.appcelerator.kroll.common;

public class Log {
  public static int d(String tag, String msg) {
    return android.util.Log.d(tag, msg);
  }

  public static int w(String tag, String msg) {
    return android.util.Log.w(tag, msg);
  }

  public static int e(String tag, String msg) {
    return android.util.Log.e(tag, msg);
  }
}
