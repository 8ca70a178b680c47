package com.alrano.cache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * this is used to filter out the files that we're interested in
 */
final class AdSuffixFilter implements FilenameFilter {
	final AdFileCache cache;
	AdSuffixFilter(AdFileCache cache)
	{
		this.cache = cache;
	}
	
    @Override
    public boolean accept(File dir, String filename) {
        String[] parts = filename.split("_");
        if (parts != null && parts.length == 3) {
            String thirdPart = parts[2];
            if (thirdPart.equals("ad")) {
                return true;
            }
        }
        return false;
    }
}
