/*
 * On an Anko background thread, resolves src to a local file through ExcelUtil and wraps it in an
 * ACTION_SEND intent with any MIME type. It then opens the system share chooser from the fragment.
 */
package nordabex.com.tdc.fragment

import android.content.Intent
import org.jetbrains.anko.doAsync
import nordabex.com.tdc.util.ExcelUtil

class ShareExcelTask(val knife: SingleFragment.JavascriptKnife,
                     val src:String):Function0<Unit>{


    override fun invoke() {
        knife.doAsync {
            // The file path from url2filepath goes to filepath2Uri, which builds the Uri placed in
            // EXTRA_STREAM.
            val file = ExcelUtil.url2filepath(knife.fragment.activity!!, src)
            val intent = Intent(Intent.ACTION_SEND)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_STREAM, ExcelUtil.filepath2Uri(knife.fragment.activity!!, file))
            knife.fragment.startActivity(Intent.createChooser(intent, "来自示例应用"))
        }
    }
}
