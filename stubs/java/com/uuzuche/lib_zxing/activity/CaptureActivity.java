// Stand-in for the ZXing library's plain scanner activity: hosts a CaptureFragment and returns RESULT_OK with
// RESULT_TYPE (RESULT_SUCCESS / RESULT_FAILED) and RESULT_STRING extras.
package com.uuzuche.lib_zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

public class CaptureActivity extends FragmentActivity {
    public static final int CONTAINER_ID = 0x00c0de01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container stays empty apart from the fragment, whereas the library's activity
        // inflates its own camera layout around the scanner.
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        CaptureFragment fragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        if (fragment == null) {
            fragment = new CaptureFragment();
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commitNow();
        }
        fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                finishWith(CodeUtils.RESULT_SUCCESS, result);
            }

            @Override
            public void onAnalyzeFailed() {
                finishWith(CodeUtils.RESULT_FAILED, "");
            }
        });
    }

    private void finishWith(int type, String text) {
        setResult(RESULT_OK, new Intent().putExtra(CodeUtils.RESULT_TYPE, type).putExtra(CodeUtils.RESULT_STRING, text));
        finish();
    }
}
