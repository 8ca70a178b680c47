/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: the report of an ad about to play.
 */
package com.jirbo.adcolony;

public final class eo {
    final em ad;

    public eo(em ad, a_2 player) {
        this.ad = ad;
    }
}
