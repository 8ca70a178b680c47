/*
 * Stand-in for the Aarki ad SDK (an ad service, not rebuilt), under the names that AdsAarki
 * uses: the reward listener.
 */
package com.aarki;

public interface h {
    void a(String placementId, int amount);
}
