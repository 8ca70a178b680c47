/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): the interstitial. It shows only when loaded, once a load.
 */
package com.amazon.device.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
    private final AdLoader loader = new AdLoader(this, "interstitial");
    private boolean showing;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        loader.listener = listener;
    }

    public boolean isLoading() {
        return loader.loading;
    }

    public boolean loadAd() {
        return loader.load();
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean showAd() {
        if (!loader.loaded) {
            return false;
        }
        loader.loaded = false;
        showing = true;
        return true;
    }
}
