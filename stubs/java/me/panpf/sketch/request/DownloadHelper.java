// Stand-in for Sketch's download request builder: commit() runs on a background thread with callbacks
// posted to the main looper; after sync() it runs in the calling thread with callbacks in that thread.
package me.panpf.sketch.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import me.panpf.sketch.cache.DiskCache;
import me.panpf.sketch.uri.UriModel;

public class DownloadHelper {
    private final Context context;
    private final String url;
    private final DownloadListener listener;
    private boolean sync;

    public DownloadHelper(Context context, String url, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    public DownloadHelper sync() {
        sync = true;
        return this;
    }

    /**
     * Each commit gets a fresh thread and returns no handle, so nothing can cancel it and
     * onCanceled is never delivered, unlike Sketch, whose requests can be canceled.
     */
    public void commit() {
        if (sync) run();
        else new Thread(this::run, "sketch-download").start();
    }

    private void run() {
        deliver(listener::onStarted);
        if (UriModel.match(context, url) == null) {
            deliver(() -> listener.onError(ErrorCause.URI_NO_SUPPORT));
            return;
        }
        DiskCache.Entry entry;
        try {
            DiskCache cache = new DiskCache(context);
            entry = cache.get(url);
            if (entry == null) entry = cache.download(url);
        } catch (IOException | RuntimeException e) {
            deliver(() -> listener.onError(ErrorCause.DOWNLOAD_EXCEPTION));
            return;
        }
        final DownloadResult result = new DownloadResult(entry);
        deliver(() -> listener.onCompleted(result));
    }

    private void deliver(Runnable callback) {
        if (sync) callback.run();
        else new Handler(Looper.getMainLooper()).post(callback);
    }
}
