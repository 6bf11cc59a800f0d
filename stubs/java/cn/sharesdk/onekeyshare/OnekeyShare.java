// Stand-in for ShareSDK's one-key share panel: a plain dialog (title, picture address, link) whose "微信"
// button sends the link to WeChat as a text intent. show() may be called from any thread.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class OnekeyShare {
    private String title;
    private String imageUrl;
    private String url;
    private String titleUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void show(final Context context) {
        if (context == null) return;
        final String link = url != null ? url : titleUrl;
        // The picture address only appears as dialog text and is never sent, whereas ShareSDK's
        // panel loads the picture from setImageUrl and shares it.
        final String message = (imageUrl != null ? imageUrl : "") + (link != null ? "\n" + link : "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context instanceof Activity && ((Activity) context).isFinishing()) return;
            new AlertDialog.Builder(context).setTitle(title).setMessage(message.trim())
                    .setPositiveButton("微信", (dialog, which) -> shareToWechat(context, link))
                    .setNegativeButton("取消", null)
                    .show();
        });
    }

    private void shareToWechat(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title != null && link != null ? title + "\n" + link : link != null ? link : title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
