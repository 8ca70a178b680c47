/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: the SDK's shared state and its video player. A configured zone's ad
 * plays at once to the end and gives its zone's V4VC reward.
 */
package com.jirbo.adcolony;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class a_2 {
    /** Ad availability listeners. */
    public static final ArrayList<dt> Q = new ArrayList<dt>();
    /** V4VC reward listeners. */
    public static final ArrayList<ep> P = new ArrayList<ep>();
    /** Ad type of the current show. */
    public static int N;
    /** True while no ad plays. */
    public static boolean m;
    /** The ad playing. */
    public static em x;
    /** The video player. */
    public static a_2 c = new a_2();
    /** Reward a completed V4VC view gives. */
    public static int rewardAmount = 5;
    static final Set<String> readyZones = new HashSet<String>();

    /** Plays an ad: it starts at once. */
    public void a(em ad) {
        if (ad.n != null) {
            ad.n.b(ad);
        }
    }
}
