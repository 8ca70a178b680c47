/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: a V4VC reward: a is success, b the name, c the amount.
 */
package com.jirbo.adcolony;

public final class eq {
    public final boolean a;
    public final String b;
    public final int c;

    eq(boolean success, String name, int amount) {
        a = success;
        b = name;
        c = amount;
    }
}
