/*
 * Runs SavePhotoUrlAsyncAction on an Anko background thread, with the knife as the async receiver.
 */
package nordabex.com.tdc.fragment

import org.jetbrains.anko.doAsync

class SavePhotoUrlTask(val knife: SingleFragment.JavascriptKnife,
                       val urls:String):Function0<Unit>{

    override fun invoke() {
        knife.doAsync { SavePhotoUrlAsyncAction(this@SavePhotoUrlTask)(this) }
    }
}
