/*
 * Shows a cancelable text-input dialog that is prefilled with content and shows a placeholder
 * hint. It returns the edited text under "prompt" on confirm, or false on cancel.
 */
package nordabex.com.tdc.fragment

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.EditText
import nordabex.com.tdc.R

internal class SingleFragmentJavascriptKnifePromptClosure(private val knife: SingleFragment.JavascriptKnife, private val title: String, private val content: String, private val placeholder: String) : Runnable {

    override fun run() {
        var builder: AlertDialog.Builder = AlertDialog.Builder(knife.fragment.activity!!)
                .setCancelable(true)
                .setTitle(title)
        // Inflated with a null parent because setView later places the view inside the dialog.
        val view = knife.fragment.activity!!.layoutInflater.inflate(R.layout.prompt, null)
        var edit = view.findViewById(R.id.edit) as EditText
        edit.setText(content)
        edit.hint = placeholder
        // Puts the cursor after the prefilled text; for content "abc" the selection index is 3.
        edit.setSelection(content.length)
        builder.setView(view)
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // The text is read when the button is clicked, so the page receives
                        // whatever the user typed.
                        knife.fragment.callbackWebviewResult(edit.text.toString(), "prompt")
                    }
                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // Cancel sends false instead of a string, and closing the dialog with back
                        // or an outside tap sends nothing.
                        knife.fragment.callbackWebviewResult(false, "prompt")
                    }
                })
                .show()
    }
}
