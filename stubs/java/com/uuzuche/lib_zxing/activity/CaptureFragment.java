// Stand-in for the ZXing scanner fragment. There is no camera: whoever plays the camera hands decoded
// text to onDecoded() (delivered only while previewing; continuePreview() resumes) or calls onDecodeFailed().
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback callback;
    private boolean previewing = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() != null ? getArguments().getInt(CodeUtils.LAYOUT_ID) : 0;
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        this.callback = callback;
    }

    public void continuePreview() {
        previewing = true;
    }

    /** A decoded code, as the camera would report it; ignored unless previewing. */
    public void onDecoded(String text) {
        if (!previewing) return;
        previewing = false;
        if (callback != null) callback.onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), text);
    }

    public void onDecodeFailed() {
        if (callback != null) callback.onAnalyzeFailed();
    }
}
