package org.cocos2dx.lib;

/**
 * The engine's log, written to android.util.Log.
 */
public final class Log {
  public static void d(String tag, String msg) {
    android.util.Log.d(tag, msg);
  }

  public static void w(String tag, String msg) {
    android.util.Log.w(tag, msg);
  }
}
