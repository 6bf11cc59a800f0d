// Stand-in for Sketch's image view: displayImage() downloads through Sketch and shows the decoded bitmap;
// with zoom enabled a pinch scales the view, while click and long-click listeners keep working.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DownloadListener;
import me.panpf.sketch.request.DownloadResult;
import me.panpf.sketch.request.ErrorCause;

public class SketchImageView extends ImageView {
    private final ScaleGestureDetector scaler;
    private boolean zoomEnabled;
    private boolean pinching;
    private String shownUrl;

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(5f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /** Downloads in the background; the bitmap is set on the main thread (a later call wins). */
    public void displayImage(final String url) {
        shownUrl = url;
        setImageDrawable(null);
        if (url == null || url.isEmpty()) return;
        Sketch.with(getContext()).download(url, new DownloadListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onCompleted(DownloadResult result) {
                if (url.equals(shownUrl)) setImageBitmap(BitmapFactory.decodeFile(result.getDiskCacheEntry().getFile().getPath()));
            }

            @Override
            public void onError(ErrorCause cause) {
            }

            @Override
            public void onCanceled(CancelCause cause) {
            }
        }).commit();
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        if (!enabled) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) return super.onTouchEvent(event);
        scaler.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) pinching = false;
        if (!pinching && event.getPointerCount() > 1) {
            // A second finger starts a pinch: cancel the pending click / long-click of the first one.
            pinching = true;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return pinching || super.onTouchEvent(event);
    }
}
