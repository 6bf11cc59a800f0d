package nordabex.com.tdc.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.chechezhi.ui.guide.AbsGuideActivity
import com.chechezhi.ui.guide.SinglePage

import nordabex.com.tdc.R
import nordabex.com.tdc.fragment.SplashFragment

class SplashActivity : AbsGuideActivity() {

    override fun dotDefault(): Nothing? = null
    override fun dotSelected(): Nothing? = null
    override fun drawDot(): Boolean = false
    override fun getPagerId(): Int = R.id.guide_container
    override fun buildGuideContent(): MutableList<SinglePage>  = mutableListOf(
            SinglePage().apply { mCustomFragment = SplashFragment.newInstance(R.mipmap.guide1) },
            SinglePage().apply { mCustomFragment = SplashFragment.newInstance(R.mipmap.guide2) },
            SinglePage().apply { mCustomFragment = SplashFragment.newInstance(R.mipmap.guide3,true) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTransparent()
    }

    fun setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                setStatusBarColor(Color.TRANSPARENT)
            }
        }
    }
}
