/*
 * Stand-in for the Flurry ads SDK (an ad service, not rebuilt): a banner for one ad space. A named ad space fetches
 * an ad; a fetched ad renders when displayed; anything else reports an error.
 */
package com.flurry.android.ads;

import android.content.Context;
import android.view.ViewGroup;

public final class FlurryAdBanner {
    private final String adSpace;
    private FlurryAdBannerListener listener;
    private boolean fetched;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        fetched = adSpace != null && !adSpace.isEmpty();
        if (fetched) {
            listener.onFetched(this);
        } else {
            listener.onError(this, FlurryAdErrorType.FETCH, 1);
        }
    }

    public void displayAd() {
        if (fetched) {
            listener.onRendered(this);
        } else {
            listener.onError(this, FlurryAdErrorType.RENDER, 2);
        }
    }
}
