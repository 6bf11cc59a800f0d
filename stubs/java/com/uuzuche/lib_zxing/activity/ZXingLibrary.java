// Stand-in for the ZXing scanner library's setup: keeps the screen density figures, nothing else.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ZXingLibrary {
    public static float density;
    public static int widthPixels;
    public static int heightPixels;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }
}
