/*
 * Shows message as a toast on the fragment's activity, and does nothing when activity is null.
 */
package nordabex.com.tdc.fragment

import org.jetbrains.anko.toast

class ToastTask(val knife: SingleFragment.JavascriptKnife, val message: String) : Runnable {
    override fun run() {
        knife.fragment.activity?.toast(message)
    }

}
