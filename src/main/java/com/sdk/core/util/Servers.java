package com.sdk.core.util;

/**
 * The servers' base URLs, tried in order. They come from the system property "sdk.servers", a
 * comma-separated list of URLs each ending in "/"; none are set without it.
 */
public final class Servers {
    public static String[] urls = fromSetting(System.getProperty("sdk.servers", ""));

    static String[] fromSetting(String setting) {
        return setting.trim().isEmpty() ? new String[0] : setting.trim().split("\\s*,\\s*");
    }
}
