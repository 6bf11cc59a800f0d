/*
 * Shows an opening ad fetched from "/appopen" and then closes itself, while separately sending the
 * first launch of each app version to SplashActivity. onCreate starts the ad request at once and
 * runs the splash check one second later. If the response has data, the ad image opens its target
 * page, the label closes the screen early, and timeout counts down to finish. A missing data
 * object or a failed request finishes the screen after 1.5 seconds.
 */
package nordabex.com.tdc.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import me.panpf.sketch.SketchImageView
import nordabex.com.tdc.R
import nordabex.com.tdc.fragment.SingleFragment
import nordabex.com.tdc.util.HttpResp
import nordabex.com.tdc.util.HttpUtils
import nordabex.com.tdc.util.startPage

class EntryActivity : BaseActivity() {

    override fun getFragment(): SingleFragment = TODO("not implemented")

    private val image: SketchImageView by lazy { findViewById(R.id.image) as SketchImageView }
    private val text: TextView by lazy { findViewById(R.id.text) as TextView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entry)
        setStatusBarTransparent()
        supportActionBar?.hide()
        // Runs after the ad request has started; if the splash is shown, this activity finishes
        // whatever the ad state is.
        Handler().postDelayed({
            checkSplash()
        }, 1000)
        checkAd()
    }


    fun checkAd() {
        HttpUtils.get("/appopen", object : HttpResp() {
            override fun onSuccess(result: JSONObject) {
                val jsonObject = result.getJSONObject("data")
                // The Elvis branch runs only when "data" is absent, because apply returns its
                // non-null receiver.
                jsonObject?.apply {
                    val src = getString("src")
                    val path = getString("path")
                    val immerse = getBoolean("immerse")
                    image.displayImage(src)

                    image.onClick {
                        startPage(this@EntryActivity, path, immerse)
                        finish()
                    }
                    text.visibility = View.VISIBLE
                    text.onClick {
                        finish()
                    }

                    timeout()
                } ?: closepage()
            }

            override fun onFailure(error: Throwable) {
                closepage()
            }
        })
    }

    fun closepage() {
        Handler().postDelayed({ finish() }, 1500)
    }

    /**
     * Seconds left on the countdown label; timeout decrements it before showing it, so the first
     * tick shows 2.
     */
    var time = 3

    var finished = false

    // Counts down once per second and closes the page when the time is up
    fun timeout() {
        // Trace from time = 3: the first tick shows "2s", the second shows "1s", and the third
        // sees time == 1 and finishes, about 3 seconds after the ad loads.
        Handler().postDelayed({
            if (finished) return@postDelayed
            if (time == 1) {
                finish()
                return@postDelayed
            }
            text.text = "剩余：${--time}s"
            timeout()
        }, 1000)
    }

    // Shows the splash screen only once per app version
    fun checkSplash() {
        // The version code is part of the key, so each new version shows the splash once more.
        val tag = "lyb-splash-check-${packageManager.getPackageInfo(packageName, 0).versionCode}"
        if (defaultSharedPreferences.getBoolean(tag, false)) return
        // The flag is stored before leaving, so later launches of this version return at the check
        // above.
        defaultSharedPreferences.edit().putBoolean(tag, true).apply()
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }
}
