/*
 * Opens the camera scanner through QRCode.openCameraForCode and returns the scanned result to the
 * web page as "scancode".
 */
package nordabex.com.tdc.fragment

import nordabex.com.tdc.activity.BaseActivity
import nordabex.com.tdc.util.QRCode

class ScancodeTask(private val knife: SingleFragment.JavascriptKnife):Function0<Unit>{

    override fun invoke() {
        QRCode.openCameraForCode(knife.fragment.activity as BaseActivity) { result ->
            knife.fragment.callbackWebviewResult(result, "scancode")
        }
    }
}
