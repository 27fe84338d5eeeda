// Stand-in for the Titanium SDK: the app's debug setting.
package org.appcelerator.kroll.common;

public class TiConfig {
  public static boolean LOGD = false;
}
