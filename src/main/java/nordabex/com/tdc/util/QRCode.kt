/*
 * Starts one of two scanner screens from a BaseActivity, first storing the callback on that
 * activity so its onActivityResult, matching SCAN_CODE, can deliver the scanned text.
 */
package nordabex.com.tdc.util

import android.content.Intent

import com.uuzuche.lib_zxing.activity.CaptureActivity

import nordabex.com.tdc.activity.BaseActivity
import nordabex.com.tdc.activity.ScancodeActivity2

object QRCode {
    // The plain scanner: its text goes to the callback
    fun openCameraForCode(activity: BaseActivity, callback: (String) -> Unit) =
            open(activity, Intent(activity, CaptureActivity::class.java), callback)

    // The sorting scanner
    fun openCameraForCode2(activity: BaseActivity, callback: (String) -> Unit) =
            open(activity, Intent(activity, ScancodeActivity2::class.java), callback)

    private fun open(activity: BaseActivity, intent: Intent, callback: (String) -> Unit) {
        // One callback is held per activity, so opening a second scan replaces the first.
        activity.scanCallback = callback
        activity.startActivityForResult(intent, BaseActivity.SCAN_CODE)
    }
}
