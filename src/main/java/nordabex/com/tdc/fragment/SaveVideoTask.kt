/*
 * Runs SaveVideoAsyncAction on an Anko background thread, with the knife as the async receiver.
 */
package nordabex.com.tdc.fragment

import org.jetbrains.anko.doAsync

class SaveVideoTask(val knife: SingleFragment.JavascriptKnife,
                    val src:String):Function0<Unit>{

    override fun invoke() {
        knife.doAsync { SaveVideoAsyncAction(this@SaveVideoTask)(this) }
    }
}
