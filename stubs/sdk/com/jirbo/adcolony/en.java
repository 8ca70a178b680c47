/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: the report of an attempt that had no ad.
 */
package com.jirbo.adcolony;

public final class en {
    final em ad;

    public en(em ad, a_2 player) {
        this.ad = ad;
    }
}
