/*
 * Stand-in for the Flurry ads SDK (an ad service, not rebuilt): the banner's listener.
 */
package com.flurry.android.ads;

public interface FlurryAdBannerListener {
    void onAppExit(FlurryAdBanner adBanner);

    void onClicked(FlurryAdBanner adBanner);

    void onCloseFullscreen(FlurryAdBanner adBanner);

    void onError(FlurryAdBanner adBanner, FlurryAdErrorType errorType, int errorCode);

    void onFetched(FlurryAdBanner adBanner);

    void onRendered(FlurryAdBanner adBanner);

    void onShowFullscreen(FlurryAdBanner adBanner);

    void onVideoCompleted(FlurryAdBanner adBanner);
}
