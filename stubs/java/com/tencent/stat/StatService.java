// Stand-in for Tencent MTA statistics: no service here, start only checks its arguments.
package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;

public class StatService {
    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sdkVersion)) {
            throw new MtaSDkException("MTA needs a context, an app key and an SDK version");
        }
    }
}
