/*
 * Stand-in for the Chartboost ad SDK (an ad service, not rebuilt): the calls AdsChartboost makes.
 * Without a network it answers as a network with fill would: a cached location is displayed, a
 * back press closes what is showing, and an unstarted SDK or an uncached location fails.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String MORE_APPS = "\u0000more apps ";
    private static String appId;
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<String>();
    /** The location showing, as cached, or null. */
    private static String showing;

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        cached.clear();
        showing = null;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(String location) {
        if (!delegate.shouldRequestInterstitial(location)) {
            return;
        }
        if (appId == null) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
        } else {
            cached.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    public static void cacheMoreApps(String location) {
        if (!delegate.shouldRequestMoreApps(location)) {
            return;
        }
        if (appId == null) {
            delegate.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND);
        } else {
            cached.add(MORE_APPS + location);
            delegate.didCacheMoreApps(location);
        }
    }

    public static void showInterstitial(String location) {
        if (!cached.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayInterstitial(location)) {
            showing = location;
            delegate.didDisplayInterstitial(location);
        }
    }

    public static void showMoreApps(String location) {
        if (!cached.remove(MORE_APPS + location)) {
            delegate.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayMoreApps(location)) {
            showing = MORE_APPS + location;
            delegate.didDisplayMoreApps(location);
        }
    }

    /** Closes what is showing and reports the press as handled; false when nothing shows. */
    public static boolean onBackPressed() {
        if (showing == null) {
            return false;
        }
        String location = showing;
        showing = null;
        if (location.startsWith(MORE_APPS)) {
            location = location.substring(MORE_APPS.length());
            delegate.didDismissMoreApps(location);
            delegate.didCloseMoreApps(location);
        } else {
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        }
        return true;
    }
}
