/*
 * Stand-in for the Flurry analytics service's FlurryAgent (an analytics service, not rebuilt):
 * the members Analytics calls. It records the key it was started with, the sessions and the
 * events it was given, so a run can read what the service would have received.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
  public static String apiKey;
  public static boolean captureUncaughtExceptions;
  public static int sessionsStarted;
  public static int sessionsEnded;
  /** Each logged event as "name", or "name params" when it came with parameters. */
  public static final List<String> events = new ArrayList<String>();

  public static void setCaptureUncaughtExceptions(boolean capture) {
    captureUncaughtExceptions = capture;
  }

  public static void init(Context context, String key) {
    apiKey = key;
  }

  public static void onStartSession(Context context, String key) {
    sessionsStarted++;
  }

  public static void onEndSession(Context context) {
    sessionsEnded++;
  }

  public static void logEvent(String eventName, boolean timed) {
    events.add(eventName);
  }

  public static void logEvent(String eventName, Map<String, String> params, boolean timed) {
    events.add(eventName + " " + params);
  }
}
