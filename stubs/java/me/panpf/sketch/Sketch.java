// Stand-in for the Sketch image library: only what this app calls; real downloads into a disk cache.
package me.panpf.sketch;

import android.content.Context;

import me.panpf.sketch.request.DownloadHelper;
import me.panpf.sketch.request.DownloadListener;

public class Sketch {
    private final Context context;

    private Sketch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Sketch with(Context context) {
        return new Sketch(context);
    }

    public DownloadHelper download(String url, DownloadListener listener) {
        return new DownloadHelper(context, url, listener);
    }
}
