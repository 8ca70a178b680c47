/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: the ad listener: a is the attempt finished, b the ad started.
 */
package com.jirbo.adcolony;

public interface du {
    void a(ds ad);

    void b(ds ad);
}
