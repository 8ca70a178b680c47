/*
 * Builds the device and app description as one JSONObject: package name, app version, OS release,
 * model, manufacturer and default locale.
 */
package com.sdk.core.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

/**
 * What the device tells about itself and the app, sent with every request as "d".
 */
public final class DeviceInfo {
    public static JSONObject getInfo(Context context) {
        JSONObject info = new JSONObject();
        // The two try blocks are separate. A failed package lookup drops "av" but still lets the
        // build and locale fields in. Errors are logged, never thrown.
        try {
            info.put("pn", context.getPackageName());
            info.put("av", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            Logger.info("AdSdk", e);
        }
        try {
            info.put("os", Build.VERSION.RELEASE);
            info.put("mo", Build.MODEL);
            info.put("ma", Build.MANUFACTURER);
            info.put("lo", Locale.getDefault().toString());
        } catch (Exception e) {
            Logger.info("AdSdk", e);
        }
        // The object may be empty but is never null.
        return info;
    }
}
