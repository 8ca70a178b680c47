/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: an ad as its listener sees it.
 */
package com.jirbo.adcolony;

public class ds {
}
