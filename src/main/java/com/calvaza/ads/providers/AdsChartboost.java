/*
 * Connects the Chartboost SDK to the AdsProvider interface for interstitials and the More Apps
 * page. Integer locations become named placements through toPlacementName for cache and show
 * calls. Placement names in SDK callbacks are mapped back through toPlacementIndex before
 * notifyLoad. init checks the app_id and signature keys, returns at once, and then starts the SDK,
 * registers the delegate and calls notifyReady on the UI thread. Activity lifecycle and back-press
 * events are passed on to the SDK.
 */
package com.calvaza.ads.providers;

import android.util.Log;
import android.widget.Toast;

import com.calvaza.ads.AdManager;
import com.calvaza.ads.AdsConstants;
import com.calvaza.ads.AdsUtil;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.Hashtable;

/**
 * Chartboost provider. Type 2 is an interstitial and type 4 is More Apps. Rewarded-video
 * callbacks are only logged and never reach notifyLoad or notifyShow.
 */
public class AdsChartboost extends AdsProvider {

    /**
     * Matching ignores case, and any name other than the three known placements maps to DEFAULT;
     * for example "game over" gives GAME_OVER and "Main Menu" gives DEFAULT. The placement must
     * not be null, because equalsIgnoreCase is called on it.
     */
    static int toPlacementIndex(String placement) {
        int idx = AdsConstants.AdLocation.DEFAULT;

        if (placement.equalsIgnoreCase("Home Screen"))
            idx = AdsConstants.AdLocation.HOME;
        else if (placement.equalsIgnoreCase("Level Complete"))
            idx = AdsConstants.AdLocation.LEVEL_COMPLETE;
        else if (placement.equalsIgnoreCase("Game Over"))
            idx = AdsConstants.AdLocation.GAME_OVER;

        return idx;
    }

    /**
     * Inverse of toPlacementIndex for the three named locations; any other index becomes
     * "Default", so an unknown index round-trips to DEFAULT.
     */
    static String toPlacementName(int idx) {
        String s = "Default";

        if (idx == AdsConstants.AdLocation.HOME)
            s = "Home Screen";
        else if (idx == AdsConstants.AdLocation.LEVEL_COMPLETE)
            s = "Level Complete";
        else if (idx == AdsConstants.AdLocation.GAME_OVER)
            s = "Game Over";

        return s;
    }

    /**
     * The single delegate instance registered with Chartboost.setDelegate in init; it turns SDK
     * callbacks into notifyLoad and notifyShow.
     */
    ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public void didCacheInterstitial(String location) {
            AdsUtil.d("Loaded interstitial " + location);
            // The location is derived from the placement name, so a load for an unknown index is
            // reported back as DEFAULT.
            notifyLoad(AdsConstants.AdType.INTERSTITIAL, true, toPlacementIndex(location));
        }

        @Override
        public void didCacheMoreApps(String location) {
            // load always caches More Apps under "Default", which maps back to DEFAULT here.
            notifyLoad(AdsConstants.AdType.MORE_GAMES, true, toPlacementIndex(location));
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i("AdsChartboost", String.format("DID CACHE REWARDED VIDEO: '%s'", (location == null) ? "null" : location));
        }

        @Override
        public void didClickInterstitial(String location) {
        }

        @Override
        public void didClickMoreApps(String location) {
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.i("AdsChartboost", String.format("DID CLICK REWARDED VIDEO '%s'", (location == null) ? "null" : location));
        }

        @Override
        public void didCloseInterstitial(String location) {
            // Close and display callbacks drive the shown state; the click and dismiss callbacks
            // are left empty.
            notifyShow(AdsConstants.AdType.INTERSTITIAL, false);
        }

        @Override
        public void didCloseMoreApps(String location) {
            notifyShow(AdsConstants.AdType.MORE_GAMES, false);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.i("AdsChartboost", String.format("DID CLOSE REWARDED VIDEO '%s'", (location == null) ? "null" : location));
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i("AdsChartboost", String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location == null) ? "null" : location, reward));
        }

        @Override
        public void didDismissInterstitial(String location) {
        }

        @Override
        public void didDismissMoreApps(String location) {
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i("AdsChartboost", String.format("DID DISMISS REWARDED VIDEO '%s'", (location == null) ? "null" : location));
        }

        @Override
        public void didDisplayInterstitial(String location) {
            notifyShow(AdsConstants.AdType.INTERSTITIAL, true);
        }

        @Override
        public void didDisplayMoreApps(String location) {
            notifyShow(AdsConstants.AdType.MORE_GAMES, true);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.i("AdsChartboost", String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBImpressionError error) {
            AdsUtil.w("Error loading interstitial " + location + " error: " + error.toString());
            // The name is mapped back to the index that load turned into this placement.
            notifyLoad(AdsConstants.AdType.INTERSTITIAL, false, toPlacementIndex(location));
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBImpressionError error) {
            // Unlike the success callback, the failure callback ignores the placement name and
            // always reports DEFAULT.
            notifyLoad(AdsConstants.AdType.MORE_GAMES, false, AdsConstants.AdLocation.DEFAULT);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {
            Log.i("AdsChartboost", String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location == null) ? "null" : location, error.name()));

            // Rewarded-video load failures also show a short toast in addition to the log line.
            Toast.makeText(AdManager.getActivity(), String.format("DID FAIL TO LOAD REWARDED VIDEO '%s' because %s", location, error.name()), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void didFailToRecordClick(String location, CBClickError error) {
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            // Returning true lets every interstitial, More Apps and rewarded-video placement
            // display and request without further checks.
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return true;
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.i("AdsChartboost", String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location == null) ? "null" : location));
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            return true;
        }

        @Override
        public void willDisplayVideo(String location) {
            Log.i("AdsChartboost", String.format("WILL DISPLAY VIDEO '%s", location));
        }

    };

    private AdsChartboost(long objectRef) {
        super(objectRef);
    }

    public static Object init(final long objectRef, Hashtable<String, String> keys) {
        final AdsChartboost chartboost = new AdsChartboost(objectRef);
        final String appId = keys.get("app_id");
        final String signature = keys.get("signature");

        boolean status = false;
        // Both keys are required; if either is missing the SDK is never started and null is
        // returned.
        if (appId == null || signature == null) {
            AdsUtil.e("Chartboost - invalid keys");
        } else {
            status = true;

            AdManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The SDK is started before the delegate is set and onStart is called, and
                    // notifyReady is sent last.
                    Chartboost.startWithAppId(AdManager.getActivity(), appId, signature);
                    Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                    Chartboost.setDelegate(chartboost.delegate);
                    Chartboost.onStart(AdManager.getActivity());

                    chartboost.notifyReady();
                }
            });
        }

        return status ? chartboost : null;
    }


    /**
     * Hide does nothing for any type; the shown state is cleared only by the didClose callbacks.
     */
    @Override
    public void hide(int type) {

    }

    @Override
    public void load(final int type, final int location) {

        AdManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdsUtil.d("cb load " + type + " " + location);

                // Types other than interstitial and More Apps are ignored and no notifyLoad is
                // sent for them.
                if (type == AdsConstants.AdType.INTERSTITIAL) {
                    AdsUtil.d("Inter " + toPlacementName(location));

                    Chartboost.cacheInterstitial(toPlacementName(location));
                } else if (type == AdsConstants.AdType.MORE_GAMES) {
                    Chartboost.cacheMoreApps("Default");
                }
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // The SDK gets the first chance at the back press; if it does not consume it, the base
        // provider decides.
        if (Chartboost.onBackPressed())
            return true;
        else
            return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onStop();
        Chartboost.onDestroy(AdManager.getActivity());
    }

    @Override
    public void onResume() {
        AdsUtil.d("cb onResume");
        // The base class handles resume before the SDK does, the same order onStop uses.
        super.onResume();
        Chartboost.onResume(AdManager.getActivity());
    }

    @Override
    public void onStop() {
        AdsUtil.d("cb onStop");
        super.onStop();
        Chartboost.onStop(AdManager.getActivity());
    }

    @Override
    public void show(final int type, final int location) {
        AdManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdsUtil.d("cb show " + type + " " + location + " : " + toPlacementName(location));

                if (type == AdsConstants.AdType.INTERSTITIAL) {
                    // Uses the same placement name as load, so the ad cached for this location is
                    // the one shown.
                    Chartboost.showInterstitial(toPlacementName(location));
                } else if (type == AdsConstants.AdType.MORE_GAMES) {
                    // More Apps always uses the "Default" placement, whatever location is passed
                    // in.
                    Chartboost.showMoreApps("Default");
                }
            }
        });
    }
}
