/*
 * Reacts to push broadcasts and gets the notification service once, keeping it in a field for
 * later calls. When the action reports that a notification was opened, it opens a screen chosen
 * from the payload. Separately, any broadcast whose extras carry the payload key is parsed, and a
 * "chat" key fires the shared new-message callback. The two checks are independent ifs, so an
 * opened notification that carries a payload runs both paths.
 */
package nordabex.com.tdc.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import nordabex.com.tdc.activity.MainActivity;
import nordabex.com.tdc.activity.SingleFragmentActivity;

/**
 * 我自己的Receiver类：继承自BroadcastReceiver
 */
public class TalkReceiver extends BroadcastReceiver {
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.nm == null) {
            this.nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            QLog.INSTANCE.log("用户点击打开了通知");
            openNotification(context, bundle);
        }
        if (bundle.containsKey("cn.jpush.android.EXTRA")) {
            QLog.INSTANCE.log("接受到推送下来的自定义消息");
            processCustomMessage(context, bundle);
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        JSONObject json = JSONObject.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
        if (json == null) {
            return;
        }
        // Only the presence of the "chat" key matters; its value is never read.
        if (json.containsKey("chat")) {
            NewMsgCallback.INSTANCE.notifyCallback();
        }
    }

    private void openNotification(Context context, Bundle bundle) {
        JSONObject json = JSONObject.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
        // A "webview" URL opens that page in SingleFragmentActivity with immersive mode off. With
        // no payload or no URL, the main activity opens instead.
        String url = json != null ? json.getString("webview") : null;
        if (url != null) {
            Intent intent = new Intent(context, SingleFragmentActivity.class);
            intent.putExtra("webpage", url);
            intent.putExtra("immerse", false);
            // NEW_TASK is needed because a receiver's context is not an activity, so the activity
            // cannot start in an existing task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
