/*
 * Shows a cancelable list dialog built from a JSON array of strings and sends the tapped row's
 * zero-based index back to the page under the "actionSheet" key.
 */
package nordabex.com.tdc.fragment

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.alibaba.fastjson.JSON

internal class SingleFragmentJavascriptKnifeActionSheetClosure(private val knife: SingleFragment.JavascriptKnife, private val str: String) : Runnable {

    override fun run() {
        // The JSON text must be an array of strings, for example ["A","B"], which gives two rows
        // with indexes 0 and 1.
        val ss = JSON.parseArray(this.str, String::class.java).toTypedArray<CharSequence>()

        // Declared before building so the click listener can capture it and dismiss the dialog it
        // belongs to.
        var dialog: AlertDialog? = null
        dialog = AlertDialog.Builder(knife.fragment.activity!!)
                .setCancelable(true)
                .setItems(ss, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        dialog?.dismiss()
                        knife.fragment.callbackWebviewResult(i, "actionSheet")
                    }
                })
                .create()
        dialog!!.show()
    }
}
