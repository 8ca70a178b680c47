package com.sdk.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the "ref" form field: Base64 of the UTF-8 bytes, on one line.
 */
public final class Encoder {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
