/*
 * Sorts File objects oldest first by last-modified time.
 */
package com.alrano.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first.
 */
final class LastModifiedComparator implements Comparator<Object> {
	final AdFileCache cache;
	LastModifiedComparator(AdFileCache fileCache)
	{
		cache=fileCache;
	}
    @Override
    public int compare(Object lhs, Object rhs) {
        File lhsf = (File) lhs;
        File rhsf = (File) rhs;
        final long diff = lhsf.lastModified() - rhsf.lastModified();
        // Signum keeps the long difference from overflowing an int; a gap of 5000000000 ms gives
        // 1.
        return Long.signum(diff);
    }
}
