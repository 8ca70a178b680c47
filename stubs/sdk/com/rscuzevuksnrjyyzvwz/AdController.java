/*
 * Stand-in for the Leadbolt ad SDK (an ad service, not rebuilt): the controller of one zone's ad. A zone caches an ad,
 * shows it (cached or not), closes it on destroy, and takes the back press while it shows; a
 * missing zone fails.
 */
package com.rscuzevuksnrjyyzvwz;

import android.app.Activity;

public class AdController {
    private final String zone;
    private final AdListener listener;
    private boolean loaded;
    private boolean showing;

    public AdController(Activity activity, String zone, AdListener listener) {
        this.zone = zone;
        this.listener = listener;
    }

    public boolean getAdLoaded() {
        return loaded;
    }

    public void loadAdToCache() {
        if (zone == null || zone.isEmpty()) {
            listener.onAdFailed();
            return;
        }
        loaded = true;
        listener.onAdCached();
    }

    public void loadAd() {
        if (zone == null || zone.isEmpty()) {
            listener.onAdFailed();
            return;
        }
        loaded = true;
        showing = true;
        listener.onAdLoaded();
    }

    public void destroyAd() {
        loaded = false;
        if (showing) {
            showing = false;
            listener.onAdClosed();
        }
    }

    public boolean onBackPressed() {
        return showing;
    }
}
