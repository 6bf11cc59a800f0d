// Stand-in for Sketch's download result: the disk cache entry holding the downloaded bytes.
package me.panpf.sketch.request;

import me.panpf.sketch.cache.DiskCache;

public class DownloadResult {
    private final DiskCache.Entry diskCacheEntry;

    public DownloadResult(DiskCache.Entry diskCacheEntry) {
        this.diskCacheEntry = diskCacheEntry;
    }

    public DiskCache.Entry getDiskCacheEntry() {
        return diskCacheEntry;
    }
}
