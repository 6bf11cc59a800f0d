/*
 * Opens the camera scanner through QRCode.openCameraForCode2 and passes the scanned result to the
 * web page under the "scancode2" name.
 */
package nordabex.com.tdc.fragment

import nordabex.com.tdc.activity.BaseActivity
import nordabex.com.tdc.util.QRCode

class Scancode2Task(private val knife:SingleFragment.JavascriptKnife) : Function0<Unit>{

    override fun invoke() {
        // The cast requires the fragment's activity to be a BaseActivity; otherwise it throws.
        QRCode.openCameraForCode2(knife.fragment.activity as BaseActivity) { result ->
            knife.fragment.callbackWebviewResult(result, "scancode2")
        }
    }
}
