/*
 * Asks EventBus subscribers to set a tab's number by filling the shared MessageEvent object and
 * posting it.
 */
package nordabex.com.tdc.fragment

import org.greenrobot.eventbus.EventBus
import nordabex.com.tdc.util.MessageEvent

class SetTabNumberTask(private val index:Int,private val count: Int):Runnable{

    override fun run() {
        // MessageEvent is a single shared object, so all three fields must be set before posting;
        // any later post overwrites them.
        MessageEvent.message = "setTabNumber"
        MessageEvent.index = index
        MessageEvent.count = count
        EventBus.getDefault().post(MessageEvent)
    }
}
