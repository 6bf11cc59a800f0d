// Stand-in for Sketch's disk cache: one file per URL under getCacheDir()/sketch, named from the URL's MD5.
package me.panpf.sketch.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Files are never evicted here: each stays until Entry.delete() runs or the system clears the
 * app's cache directory, whereas Sketch's own disk cache is size-limited and least-recently-used.
 */
public class DiskCache {
    private final File dir;

    public DiskCache(Context context) {
        dir = new File(context.getCacheDir(), "sketch");
    }

    /** The cached entry for this URL, or null when it is not downloaded yet. */
    public Entry get(String url) {
        File file = fileFor(url);
        return file.isFile() ? new Entry(file) : null;
    }

    /** Fetches the URL into the cache (through a temporary file) and returns its entry. */
    public Entry download(String url) throws IOException {
        File file = fileFor(url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File tmp = File.createTempFile("download", ".tmp", dir);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            } catch (IOException e) {
                tmp.delete();
                throw e;
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("cannot store " + file);
            }
            return new Entry(file);
        } finally {
            conn.disconnect();
        }
    }

    private File fileFor(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Entry {
        private final File file;

        Entry(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public boolean delete() {
            return file.delete();
        }
    }
}
