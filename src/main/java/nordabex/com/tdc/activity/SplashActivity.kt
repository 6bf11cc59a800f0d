/*
 * Shows a three-page image guide by filling in the base guide activity's hooks. Each page wraps a
 * SplashFragment built from a mipmap image and is hosted in the R.id.guide_container view, with
 * page dots turned off.
 */
package nordabex.com.tdc.activity

import android.os.Bundle

import com.chechezhi.ui.guide.AbsGuideActivity
import com.chechezhi.ui.guide.SinglePage

import nordabex.com.tdc.R
import nordabex.com.tdc.fragment.SplashFragment

class SplashActivity : AbsGuideActivity() {

    override fun dotDefault(): Nothing? = null
    override fun dotSelected(): Nothing? = null
    override fun drawDot(): Boolean = false
    override fun getPagerId(): Int = R.id.guide_container
    /**
     * List order is page order; only the last page passes true to newInstance.
     */
    override fun buildGuideContent(): MutableList<SinglePage>  = mutableListOf(
            SinglePage().apply { mCustomFragment = SplashFragment.newInstance(R.mipmap.guide1) },
            SinglePage().apply { mCustomFragment = SplashFragment.newInstance(R.mipmap.guide2) },
            SinglePage().apply { mCustomFragment = SplashFragment.newInstance(R.mipmap.guide3,true) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTransparent()
    }
}
