/*
 * Stand-in for the Aarki ad SDK (an ad service, not rebuilt), under the names that AdsAarki
 * uses: the SDK's calls. A registered app fetches and shows an
 * interstitial with an id; its offerwall completes one offer, whose reward goes to the reward
 * listener, before it closes; anything else answers with an error status.
 */
package com.aarki;

import android.app.Activity;
import android.content.Context;

public final class a_2 {
    /** Reward one completed offer gives. */
    public static int offerReward = 100;
    static boolean registered;
    static h rewardListener;
    static g eventListener;

    /** Registers the app. */
    public static void a(Context context, String appId, f listener) {
        registered = appId != null && !appId.isEmpty();
        listener.a(registered ? i.OK : i.NotRegistered);
    }

    /** Sets the reward listener. */
    public static void a(h listener) {
        rewardListener = listener;
    }

    /** Sets the event listener. */
    public static void a(g listener) {
        eventListener = listener;
    }

    /** Fetches an interstitial. */
    public static void a(String placementId, f listener) {
        listener.a(status(placementId));
    }

    /** Shows an interstitial. */
    public static void b(Activity activity, String placementId, f listener) {
        listener.a(status(placementId));
    }

    /** Shows the offerwall. */
    public static void a(Activity activity, String placementId, f listener) {
        i status = status(placementId);
        if (status == i.OK && rewardListener != null) {
            rewardListener.a(placementId, offerReward);
        }
        listener.a(status);
    }

    private static i status(String placementId) {
        if (!registered) {
            return i.NotRegistered;
        }
        return placementId == null ? i.InvalidPlacement : i.OK;
    }
}
