/*
 * Connects a Flurry banner to the AdsProvider interface. init requires app_id and banner_id,
 * returns at once, and builds the banner with its listener on the UI thread. load fetches the ad
 * and show displays it, while the listener turns fetch results and rendering into notifyLoad and
 * notifyShow.
 */
package com.calvaza.ads.providers;

import com.calvaza.ads.AdManager;
import com.calvaza.ads.AdsConstants;
import com.calvaza.ads.AdsUtil;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;

import java.util.Hashtable;

/**
 * Flurry provider that supports only a banner, type 3; other types do nothing.
 */
public class AdsFlurry extends AdsProvider {

    /**
     * These callbacks always report location 0, whatever location was passed to load.
     */
    FlurryAdBannerListener bannerListener = new FlurryAdBannerListener() {

        @Override
        public void onAppExit(FlurryAdBanner adBanner) {

        }

        @Override
        public void onClicked(FlurryAdBanner adBanner) {

        }

        @Override
        public void onCloseFullscreen(FlurryAdBanner adBanner) {

        }

        @Override
        public void onError(FlurryAdBanner adBanner, FlurryAdErrorType errorType, int errorCode) {
            // Every error type and code is reported the same way, as a load failure.
            notifyLoad(AdsConstants.AdType.BANNER, false, AdsConstants.AdLocation.DEFAULT);
        }

        @Override
        public void onFetched(FlurryAdBanner adBanner) {
            notifyLoad(AdsConstants.AdType.BANNER, true, AdsConstants.AdLocation.DEFAULT);
        }

        @Override
        public void onRendered(FlurryAdBanner adBanner) {
            // Shown is reported when the ad renders, not when show is called.
            notifyShow(AdsConstants.AdType.BANNER, true);
        }

        @Override
        public void onShowFullscreen(FlurryAdBanner adBanner) {

        }

        @Override
        public void onVideoCompleted(FlurryAdBanner adBanner) {

        }
    };

    /**
     * Read from the keys in init and passed to the banner constructor.
     */
    String bannerId = null;
    /**
     * Null until the UI-thread block in init runs; while it is null, load reports failure and show
     * does nothing.
     */
    FlurryAdBanner banner = null;

    boolean fetched = false;

    private AdsFlurry(long objectRef) {
        super(objectRef);

    }

    public static Object init(final long objectRef, Hashtable<String, String> keys) {
        final AdsFlurry flurry = new AdsFlurry(objectRef);

        final String appId = keys.get("app_id");
        flurry.bannerId = keys.get("banner_id");

        boolean status = false;

        // If either key is missing, null is returned and no banner is built.
        if (appId == null || flurry.bannerId == null) {
            AdsUtil.e("Flurry - invalid keys");
        } else {
            status = true;

            // Configure the Flurry Ads loader to fetch banner ads
            AdManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    flurry.banner = new FlurryAdBanner(AdManager.getActivity(), null, flurry.bannerId);
                    // The listener is attached right after construction, so the first fetch
                    // already reports through it.
                    flurry.banner.setListener(flurry.bannerListener);
                }
            });
        }

        return status ? flurry : null;
    }

    @Override
    public void hide(int type) {
    }

    @Override
    public void load(int type, int location) {
        AdsUtil.d("Flurry load " + type + " " + location);

        // Non-banner types are ignored and no notification is sent.
        if (type == AdsConstants.AdType.BANNER) {
            if (banner != null) {
                // Success or failure arrives later through onFetched or onError.
                banner.fetchAd();
            } else {
                AdsUtil.e("Flurry banner is null");
                // This is the only path that reports the caller's own location.
                notifyLoad(type, false, location);
            }
        }
    }

    @Override
    public void show(final int type, final int location) {
        AdManager.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdsUtil.d("Flurry show " + type + " " + location);
                if (type == AdsConstants.AdType.BANNER) {
                    if (banner != null) {
                        banner.displayAd();
                    }
                }
            }

        });
    }

}
