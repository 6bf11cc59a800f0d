// Stand-in for a ShareSDK platform. No share service here: share() hands the pictures to WeChat through a
// system ACTION_SEND_MULTIPLE intent; showUser() always answers "not signed in" (onCancel on the main looper).
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private volatile PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * ShareSDK's showUser fetches the account's profile and passes it to onComplete; here the
     * account is ignored and no profile is fetched.
     */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onCancel(this, ACTION_USER_INFOR));
    }

    /** Starts the WeChat share in the calling thread; the listener hears onComplete or onError there. */
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        Context context = MobSDK.getContext();
        if (context == null) {
            if (l != null) l.onError(this, ACTION_SHARE, new IllegalStateException("MobSDK.init was not called"));
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (params.getImageArray() != null) {
            for (String path : params.getImageArray()) uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage("com.tencent.mm").setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (l != null) l.onError(this, ACTION_SHARE, e);
            return;
        }
        if (l != null) l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        private String[] imageArray;

        public String[] getImageArray() {
            return imageArray;
        }

        public void setImageArray(String[] imageArray) {
            this.imageArray = imageArray;
        }
    }
}
