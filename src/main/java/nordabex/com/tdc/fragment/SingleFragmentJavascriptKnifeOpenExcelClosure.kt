/*
 * Resolves the source url to a local file path off the main thread, then opens that file in an
 * external app as an Excel document.
 */
package nordabex.com.tdc.fragment

import android.content.Intent
import org.jetbrains.anko.doAsync
import nordabex.com.tdc.util.ExcelUtil

internal class SingleFragmentJavascriptKnifeOpenExcelClosure(private val knife: SingleFragment.JavascriptKnife, private val src: String) : () -> Unit {

    override fun invoke() {
        // doAsync runs this block on a background thread, so url2filepath can block without
        // freezing the UI.
        knife.doAsync {
            val filePath = ExcelUtil.url2filepath(knife.fragment.activity!!, src)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Lets the receiving app read the uri that filepath2Uri returns.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(ExcelUtil.filepath2Uri(knife.fragment.activity!!, filePath), "application/vnd.ms-excel")
            knife.fragment.startActivity(intent)
        }
    }
}
