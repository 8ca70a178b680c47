/*
 * Stand-in for the AdColony video ad SDK (an ad service, not rebuilt), under the names that
 * AdsAdcolony uses: a video ad for one zone.
 */
package com.jirbo.adcolony;

public class em extends ds {
    /** Its listener. */
    public du n;
    /** Its status; 2 once the attempt failed. */
    public int a;
    /** True when a confirmation comes before the video. */
    public boolean o;
    final String zone;
    boolean finished;

    public em(String zone) {
        this.zone = zone;
    }

    /** True when the zone has an ad ready. */
    public boolean a() {
        return a_2.readyZones.contains(zone);
    }

    public void a(boolean finished) {
        this.finished = finished;
    }

    /** Shows the named confirmation; the viewer accepts it and the video plays. */
    public void a(String dialog) {
        b(true);
    }

    /** Plays the video to its end; a completed view gives the reward. */
    public void b(boolean completed) {
        if (completed) {
            for (ep listener : new java.util.ArrayList<ep>(a_2.P)) {
                listener.a(new eq(true, "credits", a_2.rewardAmount));
            }
        }
        a(true);
        a_2.x = null;
        a_2.m = true;
        if (n != null) {
            n.a(this);
        }
    }
}
