/*
 * Stand-in for the Vungle video ad SDK (an ad service, not rebuilt): the publisher SDK. After init an ad is cached and
 * playable; playing it runs the whole video at once, and the next ad is cached behind it.
 */
package com.vungle.publisher;

import android.content.Context;

public final class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private static final int VIDEO_MILLIS = 15000;
    private EventListener[] listeners = new EventListener[0];
    private boolean playable;
    /** True between onPause and onResume. */
    public boolean paused;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        playable = appId != null && !appId.isEmpty();
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
        for (EventListener listener : listeners) {
            listener.onAdPlayableChanged(playable);
        }
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        for (EventListener listener : listeners) {
            if (!playable) {
                listener.onAdUnavailable("No cached or streaming ad available");
                continue;
            }
            listener.onAdStart();
            listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
            listener.onAdEnd(false);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
