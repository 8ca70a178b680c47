/*
 * Stand-in for the Chartboost ad SDK's error kinds (an ad service, not rebuilt).
 */
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBClickError { URI_INVALID, URI_UNRECOGNIZED, AGE_GATE_FAILURE, INTERNAL }

    public enum CBImpressionError { INTERNAL, INTERNET_UNAVAILABLE, NO_AD_FOUND, SESSION_NOT_STARTED }
}
