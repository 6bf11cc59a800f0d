// Stand-in for Sketch's URI models: only http/https, whose data comes from the disk cache.
package me.panpf.sketch.uri;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

import me.panpf.sketch.cache.DiskCache;
import me.panpf.sketch.datasource.DataSource;
import me.panpf.sketch.request.DownloadResult;

public abstract class UriModel {
    private static final UriModel HTTP = new UriModel() {
        @Override
        public DataSource getDataSource(Context context, String uri, DownloadResult result) throws GetDataSourceException {
            DiskCache.Entry entry = result != null ? result.getDiskCacheEntry() : new DiskCache(context).get(uri);
            if (entry == null || !entry.getFile().isFile()) throw new GetDataSourceException("not in disk cache: " + uri);
            final File file = entry.getFile();
            return () -> new FileInputStream(file);
        }
    };

    /** The model for an http/https URL, null for any other URI. */
    public static UriModel match(Context context, String uri) {
        return uri != null && uri.matches("(?is)https?://.+") ? HTTP : null;
    }

    public abstract DataSource getDataSource(Context context, String uri, DownloadResult result) throws GetDataSourceException;
}
