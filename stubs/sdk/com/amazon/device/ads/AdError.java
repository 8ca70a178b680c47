/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): why an ad did not load.
 */
package com.amazon.device.ads;

public final class AdError {
    private final String code;
    private final String message;

    AdError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
