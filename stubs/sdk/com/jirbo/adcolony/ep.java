/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: the V4VC reward listener.
 */
package com.jirbo.adcolony;

public interface ep {
    void a(eq reward);
}
