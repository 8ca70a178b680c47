/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: the ad availability listener.
 */
package com.jirbo.adcolony;

public interface dt {
    void a(boolean available, String zone);
}
