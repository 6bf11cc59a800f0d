package nordabex.com.tdc.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager

import com.uuzuche.lib_zxing.activity.CodeUtils

import nordabex.com.tdc.fragment.SingleFragment

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getFragment(): SingleFragment

    // Gets the text of the scanner that QRCode opened from here
    var scanCallback: ((String) -> Unit)? = null

    fun setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val extras = data?.extras
        if (requestCode == SCAN_CODE && extras != null && extras.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
            scanCallback?.invoke(extras.getString(CodeUtils.RESULT_STRING) ?: "")
        }
    }

    companion object {
        const val SCAN_CODE = 347
    }
}
