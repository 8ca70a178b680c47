/*
 * Stand-in for the Aarki ad SDK (an ad service, not rebuilt), under the names that AdsAarki
 * uses: the listener of the SDK's events.
 */
package com.aarki;

public interface g {
    void a(i event);
}
