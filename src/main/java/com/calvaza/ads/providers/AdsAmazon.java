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
import com.calvaza.ads.AdsUtil;

import java.util.Hashtable;

/**
 * Amazon provider. Placement 2 is an interstitial and placement 3 is a banner; any other placement
 * fails to load at once.
 */
public class AdsAmazon extends AdsProvider {

    /**
     * Forwards SDK callbacks for one placement. The slot equals the placement number, so delegates
     * is indexed by placement.
     */
    static class Delegate implements AdListener {

        final AdsAmazon owner;
        int slot;
        /**
         * Id of the latest load request for this slot. It is read when the callback fires and
         * passed back in notifyLoad.
         */
        int loadId;

        Delegate(AdsAmazon owner, int slot) {
            this.owner = owner;
            this.slot = slot;
            this.loadId = 0;
        }

        @Override
        public void onAdCollapsed(Ad ad) {

        }

        @Override
        public void onAdDismissed(Ad ad) {
            owner.notifyShow(this.slot, false);
        }

        @Override
        public void onAdExpanded(Ad ad) {

        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError e) {
            AdsUtil.w("Amz - error loading " + this.slot + " " + e.getMessage()
                    + " " + e.getCode());
            owner.notifyLoad(slot, false, this.loadId);
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties prop) {
            AdsUtil.d("Amz - loaded " + this.slot + " " + prop.toString());
            owner.notifyLoad(slot, true, this.loadId);
        }

    }

    InterstitialAd interstitial = null;
    AdLayout bannerLayout;
    Delegate delegates[];

    ViewGroup container;

    private AdsAmazon(long objectRef) {
        super(objectRef);
    }

    /**
     * Returns the provider at once, or null when app_id is missing. The ads and delegates are
     * built later on the UI thread, and notifyReady fires only after that setup.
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
                    AdRegistration.setAppKey(appId);

                    amazon.delegates = new Delegate[6];

                    amazon.interstitial = new InterstitialAd(AdManager.getActivity());
                    amazon.delegates[2] = new Delegate(amazon, 2);
                    amazon.interstitial.setListener(amazon.delegates[2]);

                    amazon.bannerLayout = new AdLayout(AdManager.getActivity());
                    FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    amazon.bannerLayout.setLayoutParams(params);
                    amazon.delegates[3] = new Delegate(amazon, 3);
                    amazon.bannerLayout.setListener(amazon.delegates[3]);

                    amazon.container = ((ViewGroup)AdManager.getActivity().getWindow().getDecorView().findViewById(android.R.id.content));

                    amazon.notifyReady();

                }
            });
        }

        return status ? amazon : null;
    }

    @Override
    public void hide(int placement) {

        // Only the banner can be hidden. It is removed from the content view but not destroyed.
        if (placement == 3) {
            AdsUtil.d("amz hide " + placement);
            if (this.bannerLayout != null) {
                AdManager.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        container.removeView(bannerLayout);
                        notifyShow(3,  false);
                    }

                });
            }
        }

    }

    @Override
    public void load(final int placement, final int id) {

        final Ad ad;
        if (placement == 2) {
            ad = this.interstitial;
        }
        else if (placement == 3) {
            ad = this.bannerLayout;
        }
        else {
            ad = null;
        }

        // Until the UI-thread setup in init has run, both ad fields are null, so the load fails at
        // once with the caller's id.
        if (ad == null) {
            notifyLoad(placement, false, id);
        }
        else {
            // Set before posting so that a load already in flight reports the newest id when it
            // finishes.
            this.delegates[placement].loadId = id;

            AdManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdsUtil.d("amz load " + placement + " " + id);
                    // A request made while a load is running starts nothing new; the pending
                    // load's callback answers it.
                    if (!ad.isLoading()) {
                        if (!ad.loadAd()) {
                            notifyLoad(placement, false, id);
                        }
                    }
                }
            });

        }

    }

    @Override
    public void onDestroy() {
        if (this.bannerLayout != null) {
            this.bannerLayout.destroy();
            this.bannerLayout = null;
        }
    }

    @Override
    public void show(final int placement, final int id) {
        AdManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdsUtil.d("amz show " + placement + " " + id);
                if (placement == 2) {
                    if (interstitial != null && !interstitial.isShowing()) {
                        // A failed showAd also reports the load as failed with this id, so the
                        // interstitial counts as no longer loaded.
                        if (!interstitial.showAd()) {
                            notifyShow(2, false);
                            notifyLoad(2, false, id);
                        }
                        else {
                            notifyShow(2, true);
                        }
                    }
                }
                else if (placement == 3) {
                    if (bannerLayout != null) {
                        // A banner already on screen is not added a second time.
                        if (bannerLayout.getParent() == null)
                            container.addView(bannerLayout);
                        notifyShow(3, true);
                    }
                }
            }
        });
    }

}
