/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: configuration. Each configured zone's ad is ready right after
 * configure returns, and the availability listeners hear of it.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class dp {
    public static void a(Activity activity, String options, String appId, final String... zoneIds) {
        a_2.readyZones.clear();
        a_2.m = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (String zone : zoneIds) {
                    a_2.readyZones.add(zone);
                    for (dt listener : new java.util.ArrayList<dt>(a_2.Q)) {
                        listener.a(true, zone);
                    }
                }
            }
        });
    }
}
