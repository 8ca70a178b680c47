/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): the load every ad shares. The answer comes on the main
 * looper: loaded when the app key is set, else failed.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoader {
    private final Ad ad;
    private final String adType;
    AdListener listener;
    boolean loading;
    boolean loaded;

    AdLoader(Ad ad, String adType) {
        this.ad = ad;
        this.adType = adType;
    }

    boolean load() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loading = false;
                loaded = AdRegistration.appKey != null;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(ad, new AdProperties(adType));
                } else {
                    listener.onAdFailedToLoad(ad, new AdError("NO_FILL", "no app key"));
                }
            }
        });
        return true;
    }
}
