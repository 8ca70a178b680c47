/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): the banner view.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

public class AdLayout extends View implements Ad {
    private final AdLoader loader = new AdLoader(this, "banner");

    public AdLayout(Activity activity) {
        super(activity);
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

    public void destroy() {
        loader.listener = null;
    }
}
