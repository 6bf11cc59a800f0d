/*
 * Base for screens that start a scanner: a caller stores scanCallback, starts the scanner with
 * request code SCAN_CODE, and onActivityResult passes the scanned text back only when the result
 * extras report success.
 */
package nordabex.com.tdc.activity

import android.content.Intent
import android.support.v7.app.AppCompatActivity

import com.uuzuche.lib_zxing.activity.CodeUtils

import nordabex.com.tdc.fragment.SingleFragment

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getFragment(): SingleFragment

    // Gets the text of the scanner that QRCode opened from here
    var scanCallback: ((String) -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val extras = data?.extras
        if (requestCode == SCAN_CODE && extras != null && extras.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
            // A success that carries no text hands the callback an empty string.
            scanCallback?.invoke(extras.getString(CodeUtils.RESULT_STRING) ?: "")
        }
    }

    companion object {
        const val SCAN_CODE = 347
    }
}
