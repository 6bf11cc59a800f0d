/*
 * Opens the image picker and sends the chosen url back to the page under "chooseImage".
 */
package nordabex.com.tdc.fragment

import nordabex.com.tdc.util.ImagePicker

internal class SingleFragmentJavascriptKnifeChooseImageClosure(private val knife: SingleFragment.JavascriptKnife) : () -> Unit {

    override fun invoke() {
        // runOnUiThread starts the picker on the main thread, whichever thread invokes this.
        knife.fragment.activity!!.runOnUiThread {
            ImagePicker.callImageSelect(knife.fragment.activity!!, false) { url -> knife.fragment.callbackWebviewResult(url, "chooseImage") }
        }
    }
}
