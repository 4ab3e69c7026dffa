/*
 * Keeps a list of cache files with a running byte total and deletes the oldest ones until the
 * total falls to a limit. The caller adds entries with addEntry, calls trimTo, and then calls
 * clear to reset the tracker for reuse.
 */
package cn.galbelor.zuiyouLite.common.instance;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CacheTracker {
    public class CacheEntry {
        public CacheEntry(String path, long size, long modified) {
            this.path = path;
            this.size = size;
            this.lastModified = modified;
        }
        public String path;
        public long size;
        public long lastModified;
    }
    private ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();
    /**
     * Starts as the sum of the sizes added, is reduced by each deletion in trimTo, and is set back
     * to 0 by clear.
     */
    public long totalSize;

    public void addEntry(CacheEntry entry) {
        entries.add(entry);
        totalSize += entry.size;
    }

    private void sortEntries() {
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareEntries((CacheEntry)o, (CacheEntry)o2);
            }

            public int compareEntries(CacheEntry o, CacheEntry o2) {
                // Sorting by ascending modification time puts the oldest file first, so trimTo
                // deletes files in age order.
                if(o.lastModified > o2.lastModified) {
                    return 1;
                } else if(o.lastModified < o2.lastModified) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        try {
            // A failure during sorting is swallowed and leaves the list in scan order.
            Collections.sort(entries, comp);
        } catch (Exception e) {

        }
    }

    public void trimTo(long size) {
        sortEntries();
        for(CacheEntry entry: entries) {
            File file = new File(entry.path);
            // The size is subtracted whether or not delete returns true.
            file.delete();
            totalSize -= entry.size;
            // Stops after the first deletion that brings the total to the limit or below; for
            // example, files of 60, 50 and 40 MiB against a 100 MiB limit give 90 after the first
            // deletion, so only one file is removed. If no deletion gets there, every entry is
            // deleted.
            if(totalSize <= size) {
                return;
            }
        }
    }

    public void clear() {
        totalSize = 0;
        entries.clear();
    }
}
