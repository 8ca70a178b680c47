/*
 * Accepts file names that split on underscores into exactly three parts and whose middle part
 * equals the given timestamp text.
 */
package com.alrano.cache;

import java.io.File;
import java.io.FilenameFilter;

final class TimestampFileFilter implements FilenameFilter {
	final AdFileCache cache;
    private final String timestamp;

    TimestampFileFilter(AdFileCache cache, String ts) {
    	this.cache=cache;
        timestamp = ts;
    }

    @Override
    public boolean accept(File dir, String filename) {
        String[] parts = filename.split("_");
        if (parts != null && parts.length == 3) {
            String tp = parts[1];
            // This is an exact string match, so timestamp 42 accepts top_42_ad but not top_042_ad.
            if (tp.equals(timestamp)) {
                return true;
            }
        }
        return false;
    }
}
