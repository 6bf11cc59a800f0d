/*
 * Posts a "changeTab" event with the tab index on the default EventBus for its subscribers.
 */
package nordabex.com.tdc.fragment

import org.greenrobot.eventbus.EventBus
import nordabex.com.tdc.util.MessageEvent

internal class SingleFragmentJavascriptKnifeChangeTabClosure(private val tab: Int) : Runnable {

    override fun run() {
        // The same MessageEvent instance is reused, so both fields are overwritten right before
        // each post.
        EventBus.getDefault().post(MessageEvent.also {
            it.message = "changeTab"
            it.index = tab
        })
    }
}
