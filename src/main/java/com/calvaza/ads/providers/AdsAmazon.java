/*
 * Adapts the Amazon ad SDK to the shared AdsProvider interface for one interstitial and one banner
 * view. init checks the app_id key and returns the provider at once. It then builds the SDK
 * objects, the per-type Delegate listeners and the content container on the UI thread, and calls
 * notifyReady last. load and show post their SDK work to the UI thread, and results reach
 * notifyLoad and notifyShow either directly or through Delegate callbacks. The delegates array is
 * shared state: load stamps a location into it and the callbacks read that location back.
 */
package com.calvaza.ads.providers;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.calvaza.ads.AdManager;
import com.calvaza.ads.AdsConstants;
import com.calvaza.ads.AdsUtil;

import java.util.Hashtable;

/**
 * Amazon provider. Type 2 is an interstitial and type 3 is a banner; any other type fails to load
 * at once.
 */
public class AdsAmazon extends AdsProvider {

    /**
     * Forwards SDK callbacks for one ad type, so delegates is indexed by type.
     */
    static class Delegate implements AdListener {

        /**
         * Provider that receives every notification; the delegate forwards results and never calls
         * the SDK itself.
         */
        final AdsAmazon owner;
        /**
         * Ad type this delegate reports under; it matches the delegates slot it is stored in by
         * init.
         */
        int type;
        /**
         * Location of the latest load request for this type. It is read when the callback fires and
         * passed back in notifyLoad.
         */
        int location;

        /**
         * Location starts at 0, so a callback that fires before any load reports 0.
         */
        Delegate(AdsAmazon owner, int type) {
            this.owner = owner;
            this.type = type;
            this.location = 0;
        }

        @Override
        public void onAdCollapsed(Ad ad) {

        }

        @Override
        public void onAdDismissed(Ad ad) {
            // Dismissal is reported as the ad no longer showing, for whichever type owns this
            // delegate.
            owner.notifyShow(this.type, false);
        }

        @Override
        public void onAdExpanded(Ad ad) {

        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError e) {
            AdsUtil.w("Amz - error loading " + this.type + " " + e.getMessage()
                    + " " + e.getCode());
            // Uses the location stored by the most recent load call, which may differ from the one
            // that started this request.
            owner.notifyLoad(type, false, this.location);
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties prop) {
            AdsUtil.d("Amz - loaded " + this.type + " " + prop.toString());
            owner.notifyLoad(type, true, this.location);
        }

    }

    /**
     * Stays null until the UI-thread block in init runs, which is why load and show test it for
     * null.
     */
    InterstitialAd interstitial = null;
    AdLayout bannerLayout;
    /**
     * Sized AdType.COUNT so it can be indexed directly by type; only the interstitial and banner
     * slots are filled.
     */
    Delegate delegates[];

    /**
     * Root content view of the activity, where show adds the banner and hide removes it.
     */
    ViewGroup container;

    private AdsAmazon(long objectRef) {
        super(objectRef);
    }

    /**
     * Returns null when app_id is missing; in that case no SDK call is made and notifyReady never
     * fires. On success the object is returned before the UI-thread setup has run, so until
     * notifyReady the ad fields and delegates are still null.
     */
    public static Object init(final long objectRef, Hashtable<String, String> keys) {

        final AdsAmazon amazon = new AdsAmazon(objectRef);

        final String appId = keys.get("app_id");

        boolean status = false;
        if (appId == null) {
            AdsUtil.e("Amazon - invalid keys");
        }
        else {
            status = true;
            AdManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdsUtil.d("Init amazon " + appId);
                    // The app key is registered before any ad object is built.
                    AdRegistration.setAppKey(appId);

                    amazon.delegates = new Delegate[AdsConstants.AdType.COUNT];

                    amazon.interstitial = new InterstitialAd(AdManager.getActivity());
                    amazon.delegates[AdsConstants.AdType.INTERSTITIAL] = new Delegate(amazon, AdsConstants.AdType.INTERSTITIAL);
                    amazon.interstitial.setListener(amazon.delegates[AdsConstants.AdType.INTERSTITIAL]);

                    amazon.bannerLayout = new AdLayout(AdManager.getActivity());
                    // The banner spans the full width at its natural height and is anchored to the
                    // bottom center of the container.
                    FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    amazon.bannerLayout.setLayoutParams(params);
                    amazon.delegates[AdsConstants.AdType.BANNER] = new Delegate(amazon, AdsConstants.AdType.BANNER);
                    amazon.bannerLayout.setListener(amazon.delegates[AdsConstants.AdType.BANNER]);

                    amazon.container = ((ViewGroup)AdManager.getActivity().getWindow().getDecorView().findViewById(android.R.id.content));

                    // Readiness is signalled only after every field that load, show and hide read
                    // has been assigned.
                    amazon.notifyReady();

                }
            });
        }

        return status ? amazon : null;
    }

    @Override
    public void hide(int type) {

        // Only the banner can be hidden; other types are ignored and no notification is sent.
        if (type == AdsConstants.AdType.BANNER) {
            AdsUtil.d("amz hide " + type);
            if (this.bannerLayout != null) {
                AdManager.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // notifyShow(false) is sent even when the banner was not attached to the
                        // container.
                        container.removeView(bannerLayout);
                        notifyShow(AdsConstants.AdType.BANNER,  false);
                    }

                });
            }
        }

    }

    @Override
    public void load(final int type, final int location) {

        final Ad ad;
        if (type == AdsConstants.AdType.INTERSTITIAL) {
            ad = this.interstitial;
        }
        else if (type == AdsConstants.AdType.BANNER) {
            ad = this.bannerLayout;
        }
        else {
            ad = null;
        }

        // Until the UI-thread setup in init has run, both ad fields are null, so the load fails at
        // once with the caller's location.
        if (ad == null) {
            notifyLoad(type, false, location);
        }
        else {
            // Set before posting so that a load already in flight reports the newest location when it
            // finishes.
            this.delegates[type].location = location;

            AdManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdsUtil.d("amz load " + type + " " + location);
                    // A request already in flight is not restarted; its own callback reports the
                    // result with the stored location.
                    if (!ad.isLoading()) {
                        // A false return means the request did not start, so no callback follows
                        // and the failure is reported here.
                        if (!ad.loadAd()) {
                            notifyLoad(type, false, location);
                        }
                    }
                }
            });

        }

    }

    @Override
    public void onDestroy() {
        // Only the banner is destroyed and nulled, after which show and hide skip it because of
        // their null checks.
        if (this.bannerLayout != null) {
            this.bannerLayout.destroy();
            this.bannerLayout = null;
        }
    }

    @Override
    public void show(final int type, final int location) {
        AdManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdsUtil.d("amz show " + type + " " + location);
                if (type == AdsConstants.AdType.INTERSTITIAL) {
                    // If the interstitial is missing or already on screen, no notification is sent
                    // at all.
                    if (interstitial != null && !interstitial.isShowing()) {
                        // A failed showAd also reports the load as failed with this location, so the
                        // interstitial counts as no longer loaded.
                        if (!interstitial.showAd()) {
                            notifyShow(AdsConstants.AdType.INTERSTITIAL, false);
                            notifyLoad(AdsConstants.AdType.INTERSTITIAL, false, location);
                        }
                        else {
                            notifyShow(AdsConstants.AdType.INTERSTITIAL, true);
                        }
                    }
                }
                else if (type == AdsConstants.AdType.BANNER) {
                    if (bannerLayout != null) {
                        // A banner already on screen is not added a second time.
                        if (bannerLayout.getParent() == null)
                            container.addView(bannerLayout);
                        // Shown is reported on every call where the banner exists, including when
                        // it was already attached.
                        notifyShow(AdsConstants.AdType.BANNER, true);
                    }
                }
            }
        });
    }

}
