/*
 * Passes the given storage string straight back to the page under "getStorage", unchanged.
 */
package nordabex.com.tdc.fragment

internal class SingleFragmentJavascriptKnifeGetStorageClosure(private val knife: SingleFragment.JavascriptKnife, private val str: String) : Runnable {

    override fun run() {
        knife.fragment.callbackWebviewResult(str, "getStorage")
    }
}
