/*
 * Reports analytics through Flurry for the Cocos2d-x activity. startFlurryService initializes the
 * agent on the UI thread and only then records the key, so onStart and onStop do nothing until
 * that initialization has run. sendFlurryEvent has no such check and passes events straight to the
 * agent.
 */
package com.calvaza.lib;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Analytics {
  
  /**
   * Tag for the debug log lines this class writes.
   */
  private static final String TAG = Analytics.class.getSimpleName();
  
  //----------------------------------------------------------------
  // Fields
  //---------------------------------------------------------------- 
  static String apiKey = null;
  
  //----------------------------------------------------------------
  // Lifecycle 
  //---------------------------------------------------------------- 
  public static void onStart() {
    final Activity context = (Activity) Cocos2dxActivity.getContext();
    // Both checks must pass: a null key means startFlurryService has not finished, and a null
    // context leaves no activity to attach the session to.
    if (apiKey != null && context != null) {
      Log.d(TAG, "onStart");
      FlurryAgent.onStartSession(context, apiKey);
    }
  }
  
  public static void onStop() {
    final Activity context = (Activity) Cocos2dxActivity.getContext();
    if (apiKey != null && context != null) {
      FlurryAgent.onEndSession(context);
    }
  }

  //----------------------------------------------------------------
  // Flurry
  //---------------------------------------------------------------- 
  public static void sendFlurryEvent(String eventName, boolean timed, HashMap<String, String> params) {
    Log.d(TAG, "sendFlurryEvent " + eventName + " timed " + timed + " params " + params);
    // When params is null, the overload without a parameter map is used.
    if (params != null){
      FlurryAgent.logEvent(eventName, params, timed);
    } else {
      FlurryAgent.logEvent(eventName, timed);  
    }
    
  }
  
  public static void startFlurryService(final String apiKey) {
    Log.d(TAG, "startFlurryService " + apiKey);
    final Activity context = (Activity) Cocos2dxActivity.getContext();
    if (context != null) {
      // Because this runnable runs later on the UI thread, an onStart call made before it runs
      // skips the session.
      context.runOnUiThread(new Runnable() {
        
        @Override
        public final void run() {
          FlurryAgent.setCaptureUncaughtExceptions(true);
          FlurryAgent.init(context, apiKey);
          // Set only after init, so the lifecycle checks pass only once the agent has been
          // initialized.
          Analytics.apiKey = apiKey;
        } 
      });
    }
  }
  
}
