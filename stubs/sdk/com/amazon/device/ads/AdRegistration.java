/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): the app's registration. Ads load only once an app key is set.
 */
package com.amazon.device.ads;

public final class AdRegistration {
    static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }
}
