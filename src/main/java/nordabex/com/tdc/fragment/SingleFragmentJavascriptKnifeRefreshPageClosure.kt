/*
 * Asks the owning fragment to reload its web view; the replace-page closure makes the same call.
 */
package nordabex.com.tdc.fragment

internal class SingleFragmentJavascriptKnifeRefreshPageClosure(private val knife: SingleFragment.JavascriptKnife) : Runnable {

    override fun run() {
        knife.fragment.refreshWebView()
    }
}
