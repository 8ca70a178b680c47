package com.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Network state, and the tracking URLs kept for a later send.
 */
public final class NetworkUtil {
    /** Tracking URLs that were not sent, for a later EventSender.sendPendingActions. */
    public static final ArrayList<String> savedActions = new ArrayList<String>();

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static synchronized void saveActions(ArrayList<String> actions) {
        savedActions.addAll(actions);
    }
}
