/*
 * Turns any broadcast with a non-null intent into a "callbackImages" MessageEvent posted on the
 * default EventBus, ignoring the intent's contents.
 */
package nordabex.com.tdc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.greenrobot.eventbus.EventBus

import nordabex.com.tdc.util.MessageEvent

class MyBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            EventBus.getDefault().post(MessageEvent.apply {
                message = "callbackImages"
            })
        }
    }
}
