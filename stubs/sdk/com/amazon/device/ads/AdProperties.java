/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): what a loaded ad is.
 */
package com.amazon.device.ads;

public final class AdProperties {
    private final String adType;

    AdProperties(String adType) {
        this.adType = adType;
    }

    @Override
    public String toString() {
        return "AdProperties(" + adType + ")";
    }
}
