// Stand-in for the MobSDK (ShareSDK) core: keeps the application context and the app identity, nothing else.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static void init(Context context) {
        // Key and secret stay null here, whereas MobSDK itself then reads them from the app's
        // manifest meta-data.
        init(context, null, null);
    }

    public static synchronized void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MobSDK.appKey = appKey;
        MobSDK.appSecret = appSecret;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized String getAppkey() {
        return appKey;
    }

    public static synchronized String getAppSecret() {
        return appSecret;
    }
}
