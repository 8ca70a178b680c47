/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): an ad that loads.
 */
package com.amazon.device.ads;

public interface Ad {
    boolean isLoading();

    boolean loadAd();
}
