package com.alrano.cache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import com.sdk.core.util.Logger;

/**
 * The activity's store of fetched modules, one zone each, kept encrypted by AdFileCache.
 */
public final class ActivityHost {
    private final AdFileCache cache;

    public ActivityHost(Context context) {
        cache = new AdFileCache(context);
    }

    /**
     * Stores a fetched module body for the zone. Returns its html, or null when the body is not a
     * module or could not be stored.
     */
    public final String store(String zone, String body) {
        CachedAd ad;
        try {
            ad = CachedAd.fromJson(new JSONObject(body));
        } catch (Exception e) {
            Logger.error("AdKit", "ActivityHost store exception=" + e);
            return null;
        }
        if (ad == null) {
            return null;
        }
        ad.timeStamp = System.currentTimeMillis();
        cache.setTimeStamp(ad.timeStamp);
        return cache.storeAd(cache.adFileFor(zone), ad) ? ad.html : null;
    }

    /**
     * The html of the zone's newest stored module, or null when there is none or it is older than
     * its cacheExpiry, in which case its files are deleted.
     */
    public final String html(String zone) {
        File[] files = cache.cacheDir.listFiles(new AdSuffixFilter(cache));
        ArrayList<File> zoneFiles = new ArrayList<File>();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(zone + "_")) {
                    zoneFiles.add(f);
                }
            }
        }
        if (zoneFiles.isEmpty()) {
            return null;
        }
        Collections.sort(zoneFiles, new LastModifiedComparator(cache));
        File newest = zoneFiles.get(zoneFiles.size() - 1);

        CachedAd ad = cache.loadAd(newest);
        if (ad == null) {
            return null;
        }
        long age = System.currentTimeMillis() - AdFileCache.getTimeStampFromAdFile(newest);
        if (age > ad.cacheExpiry * 1000) {
            cache.deleteAdFilesByTimestamp(newest);
            return null;
        }
        return ad.html;
    }
}
