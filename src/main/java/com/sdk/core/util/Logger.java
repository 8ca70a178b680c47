/*
 * Static pass-through to android.util.Log at debug, error, info and verbose levels. The log
 * methods write at verbose.
 */
package com.sdk.core.util;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public final class Logger {
    public static void debug(String tag, String msg) {
        // String.valueOf writes a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Throwable t) {
        // The Throwable's toString is the message, and the same Throwable is passed on, so its
        // stack trace is logged too.
        Log.i(tag, String.valueOf(t), t);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void log(String tag, Throwable t) {
        Log.v(tag, String.valueOf(t), t);
    }
}
