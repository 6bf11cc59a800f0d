/*
 * Shows a non-cancelable alert with a title, a message and a single button, and reports true under
 * "alert" when that button is pressed.
 */
package nordabex.com.tdc.fragment

import android.content.DialogInterface
import android.support.v7.app.AlertDialog

internal class SingleFragmentJavascriptKnifeAlertClosure(private val knife: SingleFragment.JavascriptKnife, private val title: String, private val message: String, private val confirm: String) : Runnable {

    override fun run() {
        // Because cancel is disabled, back presses and outside taps do not close it, so the button
        // is the only way to produce a result.
        AlertDialog.Builder(knife.fragment.activity!!)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        knife.fragment.callbackWebviewResult(true, "alert")
                    }
                })
                .show()
    }
}
