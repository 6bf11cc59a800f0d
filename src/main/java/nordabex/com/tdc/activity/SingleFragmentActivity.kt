/*
 * Hosts one SingleFragment that shows the page passed in the "webpage" extra, under a transparent
 * status bar when "immerse" is true. A back press goes first to the video player and then to the
 * fragment. Videos are released on pause, and the fragment's web view is destroyed along with the
 * activity.
 */
package nordabex.com.tdc.activity

import android.os.Bundle

import cn.jzvd.JZVideoPlayer

import nordabex.com.tdc.R
import nordabex.com.tdc.fragment.SingleFragment

class SingleFragmentActivity : BaseActivity() {
    override fun getFragment(): SingleFragment {
        return frag
    }

    lateinit var frag: SingleFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)
        supportActionBar?.hide()
        val webpage = intent.getStringExtra("webpage")
        val immerse = intent.getBooleanExtra("immerse", false)
        if (immerse)
            setStatusBarTransparent()
        frag = SingleFragment.newInstance(webpage)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.single_frame, frag).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        frag.web.destroy()
    }

    override fun onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return
        }
        // super.onBackPressed is never called here, so closing the activity is left to the
        // fragment's backPress.
        frag.backPress()
    }

    override fun onPause() {
        super.onPause()
        JZVideoPlayer.releaseAllVideos();
    }
}
