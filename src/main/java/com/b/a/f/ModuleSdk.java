package com.b.a.f;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import com.alrano.cache.ActivityHost;
import com.alrano.reengagement.ReengagementManager;
import com.alrano.tracking.EventSender;
import com.alrano.tracking.EventType;
import com.alrano.tracking.WidgetTask;
import com.b.a.callback.DialogCallback;
import com.b.a.callback.StringListCallback;
import com.b.a.web.DialogOwner;

/**
 * The module SDK: its session, and the modules it caches and shows in a dialog. The session's key
 * is kept as the app path "A" in the "ALRANO" preferences.
 */
public final class ModuleSdk {
    static DialogCallback listener;
    static DialogOwner showing;

    /**
     * Starts the session: keeps the listener and key, reports the install once and the open each
     * time, starts reengagement and shows the "welcome" module.
     */
    public static void startSession(Activity activity, String key, DialogCallback callback) {
        listener = callback;
        SharedPreferences preferences = preferences(activity);
        boolean installed = preferences.getBoolean("INSTALL_SENT", false);
        preferences.edit().putString("A", key).putBoolean("INSTALL_SENT", true).commit();
        if (!installed) {
            EventSender.sendEventType(activity, EventType.INSTALL, key, key);
        }
        EventSender.sendEventType(activity, EventType.OPEN, key, key);
        new ReengagementManager(activity).loadAd();
        showModule(activity, "welcome");
    }

    /** Caches the zone's module: onComplete once stored, onError when none is. */
    public static void cacheModule(Activity activity, String zone) {
        fetch(activity, zone, false);
    }

    /** Shows the zone's module, stored or else fetched: onShow, then onDismiss; onError when none. */
    public static void showModule(Activity activity, String zone) {
        String html = new ActivityHost(activity).html(zone);
        if (html == null) {
            fetch(activity, zone, true);
        } else {
            show(activity, html);
        }
    }

    /** Closes the module that is showing. */
    public static void closeModule() {
        if (showing != null) {
            showing.dismiss();
            showing = null;
        }
    }

    /** The activity pauses: the session closes. */
    public static void closeSession(Activity activity) {
        event(activity, EventType.CLOSE);
    }

    /** The activity resumes: the session opens again. */
    public static void resumeSession(Activity activity) {
        event(activity, EventType.OPEN);
    }

    private static void event(Activity activity, EventType type) {
        String key = preferences(activity).getString("A", "");
        EventSender.sendEventType(activity, type, key, key);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ALRANO", Context.MODE_PRIVATE);
    }

    private static void show(Activity activity, String html) {
        showing = new DialogOwner(activity, listener);
        showing.show(html);
    }

    private static void fetch(final Activity activity, final String zone, final boolean show) {
        WidgetTask task = new WidgetTask(activity);
        task.listener = new StringListCallback() {
            @Override
            public void onResult(ArrayList<String> result) {
                String html = result == null ? null : new ActivityHost(activity).store(zone, result.get(0));
                if (listener == null) {
                    return;
                }
                if (html == null) {
                    listener.onError();
                } else if (show) {
                    show(activity, html);
                } else {
                    listener.onComplete();
                }
            }
        };
        task.execute(new String[] {"appmodule", preferences(activity).getString("A", ""), zone});
    }
}
