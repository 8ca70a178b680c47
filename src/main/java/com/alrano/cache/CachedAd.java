/*
 * Builds an ad record from server JSON and carries it as a Serializable object that AdFileCache
 * writes to and reads from disk. fromJson reads layout and tracking settings from a nested config
 * object and the markup from the top level. It gives null when a required field is missing or
 * malformed. Optional fields get defaults, and toString prints every field for logging.
 */
package com.alrano.cache;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sdk.core.util.Logger;

public final class CachedAd implements Serializable {
    int width;
    int height;
    boolean fullScreen;
    int positionX;
    int positionY;
    float maskAlpha;
    boolean shouldClickTrack;
    /**
     * Maps each landing URL to its click tracking URL, filled from the config urls array.
     */
    HashMap<String, String> clickTrackUrls;
    String closeTrackingUrl;
    boolean realTimeCloseTracking;
    boolean realTimeClickTracking;
    String html;
    /**
     * Lifetime taken from cacheExpiry, by default 21 days counted in seconds.
     */
    long cacheExpiry;
    long timeStamp;

    /**
     * Returns null for null input, a missing config object, any missing required key, or missing
     * html. Only h, w, maskAlpha and cacheExpiry may be absent.
     */
    public static CachedAd fromJson(JSONObject json) {
        if (json == null) {
            Logger.error("AdKit", "createWithJsonData got null input");
            return null;
        }

        final JSONObject config;
        try {
            config = json.getJSONObject("config");
        } catch (JSONException e) {
            Logger.error("AdKit", "createWithJsonData config part JSONException=" + e);
            return null;
        }

        int h, w;
        int positionX, positionY;
        boolean shouldClickTrack;
        boolean realTimeCloseTracking, realTimeClickTracking;
        String closeUrl;
        boolean fullScreen;
        float alpha;
        HashMap<String, String> clickUrls;

        try {
            h = (config.has("h")) ? config.getInt("h") : 0;
            w = (config.has("w")) ? config.getInt("w") : 0;
            positionX = config.getInt("positionX");
            positionY = config.getInt("positionY");
            // Flags are true only for the integer 1, so 0 and 2 both give false.
            shouldClickTrack = config.getInt("shouldClickTrack") == 1;
            realTimeCloseTracking = config.getInt("realTimeCloseTracking") == 1;
            realTimeClickTracking = config.getInt("realTimeClickTracking") == 1;
            closeUrl = config.getString("closeTrackingUrl");
            fullScreen = config.getInt("fullScreen") == 1;
            // Default kept when maskAlpha is absent or cannot be read as a number.
            alpha = 0.5f;
            try {
                alpha = (float) config.getDouble("maskAlpha");
            }
            catch (Exception e)
            {
                // maskAlpha is optional; keep the default
            }
            
            clickUrls = new HashMap<String, String>();
            JSONArray urllist = config.getJSONArray("urls");
            for (int i = 0; i < urllist.length(); i++) {
                JSONObject urlobj = urllist.getJSONObject(i);
                String clickUrl = urlobj.getString("clickTrackingUrl");
                String landingUrl = urlobj.getString("landingUrl");
                // Entries whose click URL is empty or a single character are skipped. A repeated
                // landing URL keeps the later click URL.
                if (clickUrl != null && clickUrl.length() > 1) {
                    clickUrls.put(landingUrl, clickUrl);

                }
            }
        } catch (JSONException e) {
            Logger.error("AdKit", "createWithJsonData config part got JSONException=" + e);
            return null;
        }

        String html;

        // html data
        try {
            html = json.getString("html");
            Logger.debug("AdKit", "createWithJsonData html data=" + html);
        } catch (Exception e) {
            Logger.error("AdKit", "createWithJsonData html part Exception=" + e);
            return null;
        }

        // expiry
        long expiry = 21 * 24 * 60 * 60;
        // Default expiry is 21 * 24 * 60 * 60 = 1814400, the seconds in 21 days. A cacheExpiry
        // value that cannot be read as a long is logged and the default kept.
        if (json.has("cacheExpiry")) {
            try {
                expiry = json.getLong("cacheExpiry");
            } catch (JSONException e) {
                Logger.error("AdKit", "createWithJsonData cacheExpire part Exception=" + e);
            }
        }

        // done...create the object from parts
        CachedAd rv = new CachedAd();
        rv.width = w;
        rv.height = h;
        rv.fullScreen = fullScreen;
        rv.positionX = positionX;
        rv.positionY = positionY;
        rv.maskAlpha = alpha;
        rv.shouldClickTrack = shouldClickTrack;
        rv.clickTrackUrls = clickUrls;
        rv.closeTrackingUrl = closeUrl;
        rv.realTimeCloseTracking = realTimeCloseTracking;
        rv.realTimeClickTracking = realTimeClickTracking;
        rv.html = html;
        rv.cacheExpiry = expiry;
        // The timestamp starts at 0; fromJson never sets any other value.
        rv.timeStamp = 0;

        return rv;
    }

    /**
     * Includes the full html, so log lines can be long.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("width=");
        sb.append(width);
        sb.append(", height=");
        sb.append(height);
        sb.append(", positionX=");
        sb.append(positionX);
        sb.append(", positionY=");
        sb.append(positionY);
        sb.append(", fullScreen=");
        sb.append(fullScreen);
        sb.append(", maskAlpha=");
        sb.append(maskAlpha);
        sb.append(", shouldClickTrack=");
        sb.append(shouldClickTrack);
        sb.append(", realTimeCloseTracking=");
        sb.append(realTimeCloseTracking);
        sb.append(", realTimeClickTracking=");
        sb.append(realTimeClickTracking);
        sb.append(", closeTrackingUrl=");
        sb.append(closeTrackingUrl);
        sb.append(", clickTrackUrls=");
        sb.append(clickTrackUrls);
        sb.append(", cacheExpiry=");
        sb.append(cacheExpiry);
        sb.append(", timeStamp=");
        sb.append(timeStamp);
        sb.append(", html=");
        sb.append(html);
        return sb.toString();
    }
}
