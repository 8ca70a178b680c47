package com.b.a.web;

import android.content.Context;

import com.alrano.cache.ActivityHost;

/**
 * Keeps the application context together with the activity-specific host.
 */
public final class WebViewConfig {
    private Context context;
    private ActivityHost host;

    /**
     * @param context The context of the application.
     * @param host The activity-specific host.
     */
    public WebViewConfig(Context context, ActivityHost host) {
        this.context = context;
        this.host = host;
    }

}
