/*
 * Handles a page replacement by reloading the fragment's web view, the same call the refresh-page
 * closure makes.
 */
package nordabex.com.tdc.fragment

internal class SingleFragmentJavascriptKnifeReplacePageClosure(private val knife: SingleFragment.JavascriptKnife) : Runnable {

    override fun run() {
        knife.fragment.refreshWebView()
    }
}
