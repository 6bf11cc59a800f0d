/*
 * Scans a barcode with an embedded camera fragment, looks up the matching order on the server,
 * shows its goods details in an overlay panel and lets the user confirm sorting of that order. A
 * successful decode stores the code in barCode and calls getOrder. The success handler of getOrder
 * fills the panel and stores orderId, which confirm then sends with the same barCode. The camera
 * preview is resumed with continuePreview after an error dialog, a failed lookup, a cancel tap or
 * a sort reply, so codes are handled one at a time.
 */
package nordabex.com.tdc.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.loopj.android.http.RequestParams
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

import me.panpf.sketch.SketchImageView

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

import nordabex.com.tdc.R
import nordabex.com.tdc.util.HttpResp
import nordabex.com.tdc.util.HttpUtils
import nordabex.com.tdc.util.QLog
import nordabex.com.tdc.util.UserUtil
import nordabex.com.tdc.util.json.JSONUtils

class ScancodeActivity2 : AppCompatActivity() {
    /**
     * Views are looked up lazily, so none may be touched before setContentView runs in onCreate.
     */
    private val scan_rl: RelativeLayout by lazy { findViewById(R.id.scan_rl) as RelativeLayout }
    private val scan_tv_cancel: TextView by lazy { findViewById(R.id.scan_tv_cancel) as TextView }
    private val scan_tv_goodid: TextView by lazy { findViewById(R.id.scan_tv_goodid) as TextView }
    private val scan_tv_guige: TextView by lazy { findViewById(R.id.scan_tv_guige) as TextView }
    private val scan_tv_kuanhao: TextView by lazy { findViewById(R.id.scan_tv_kuanhao) as TextView }
    private val scan_tv_soldno: TextView by lazy { findViewById(R.id.scan_tv_soldno) as TextView }
    private val scan_tv_beizhu: TextView by lazy { findViewById(R.id.scan_tv_beizhu) as TextView }
    private val scan_tv_confirm: TextView by lazy { findViewById(R.id.scan_tv_confirm) as TextView }
    private val image_main: SketchImageView by lazy { findViewById(R.id.image_main) as SketchImageView }
    /**
     * Holds the last decoded code, and both getOrder and confirm send it, so a newer scan replaces
     * the code that confirm will sort.
     */
    private var barCode = ""
    /**
     * Set only by a lookup that returns no errMsg, and stays empty until then.
     */
    var orderId = ""

    private var isShow: Boolean = false

    var captureFragment: CaptureFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scancode2)
        supportActionBar?.hide()
        setStatusBarTransparent()
        /**
         * 执行扫面Fragment的初始化操作
         */
        captureFragment = CaptureFragment()
        // 设置自定义扫描界面布局
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera2)
        // The callback is set before the fragment is attached, so the first decode already reaches
        // it.
        captureFragment!!.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                QLog.log("code result", result)
                barCode = result
                getOrder()
            }

            // A decode failure ends the activity with RESULT_OK, so a caller must read
            // RESULT_TYPE, not the result code, to tell failure apart.
            override fun onAnalyzeFailed() {
                val resultIntent = Intent()
                val bundle = Bundle()
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
                bundle.putString(CodeUtils.RESULT_STRING, "")
                resultIntent.putExtras(bundle)
                this@ScancodeActivity2.setResult(RESULT_OK, resultIntent)
                this@ScancodeActivity2.finish()
            }
        })

        /**
         * 替换我们的扫描控件
         */
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment).commit()

        // Cancel sends nothing to the server; it hides the panel and resumes scanning.
        scan_tv_cancel.onClick {
            scan_rl.visibility = View.GONE
            captureFragment!!.continuePreview()
        }
        scan_tv_confirm.onClick {
            confirm()
        }
    }

    /**
     * 根据barCode查订单
     */
    fun getOrder() {
        val params = RequestParams()
        params.put("barCode", barCode)
        params.put("user", UserUtil.getUid())
        HttpUtils.post("/order/scan", params, object : HttpResp() {
            override fun onSuccess(result: JSONObject) {
                // Each nested object is parsed again from its string form into a flat string map,
                // and result must hold a data entry for this to work.
                val data: Map<String, String> = JSONUtils.parseKeyAndValueToMap(result["data"].toString())
                val good: Map<String, String> = JSONUtils.parseKeyAndValueToMap(data["good"])
                val goodItem: Map<String, String> = JSONUtils.parseKeyAndValueToMap(data["goodItem"])
                val order: Map<String, String> = JSONUtils.parseKeyAndValueToMap(data["order"])
                val errMsg: String? = data["errMsg"]
                // A non-empty errMsg shows a dialog that cannot be dismissed by tapping outside
                // it, and its button is the only thing that resumes the preview. The return leaves
                // the panel hidden and orderId unchanged.
                if (errMsg != null && errMsg.isNotEmpty()) {
                    AlertDialog.Builder(this@ScancodeActivity2)
                            .setCancelable(false)
                            .setTitle("温馨提醒")
                            .setMessage(errMsg)
                            .setPositiveButton("确定", { dialog, which ->
                                captureFragment!!.continuePreview()
                            }).show()
                    return
                }
                val store: Map<String, String> = JSONUtils.parseKeyAndValueToMap(data["store"])

                // Each label is set only when its key is present, so a missing key leaves the text
                // from an earlier scan on screen.
                if (good.containsKey("storeCode")) {
                    // If store has no name, the template prints null after the store code.
                    scan_tv_goodid.text = "编码：${good["storeCode"]}    ${store["name"]}"
                }
                if (good.containsKey("differs")) {
                    scan_tv_guige.text = "规格：${good["differs"]}"
                }
                if (good.containsKey("goodCode")) {
                    scan_tv_kuanhao.text = "款号：${good["goodCode"]}"
                }
                if (good.containsKey("soldNO")) {
                    scan_tv_soldno.text = "此款售出件数：${good["soldNO"]}"
                }
                if (good.containsKey("remark")) {
                    scan_tv_beizhu.text = "备注：${good["remark"]}"
                }
                if (goodItem.containsKey("cover")) {
                    image_main.setZoomEnabled(false)
                    image_main.displayImage("${goodItem["cover"]}")
                }
                // If order has no _id, the template yields the text null, and confirm would then
                // send that.
                orderId = "${order["_id"]}"
                // From here the preview stays paused until the user taps cancel or confirm gets a
                // reply.
                scan_rl.visibility = View.VISIBLE
            }

            override fun onFailure(error: Throwable) {
                toast("查询失败")
                captureFragment!!.continuePreview()
            }
        })
    }

    /**
     * 确认分拣
     */
    fun confirm() {
        val params = RequestParams()
        params.put("barCode", barCode)
        params.put("user", UserUtil.getUid())
        params.put("order", orderId)
        HttpUtils.post("/order/sort", params, object : HttpResp() {
            override fun onSuccess(result: JSONObject) {
                QLog.log(result)
                // The code is compared as text, so a numeric 0 and a string "0" both count as
                // success.
                if ("${result["code"]}" == "0") {
                    toast("分拣成功")
                } else {
                    toast("分拣失败")
                }
                // Both outcomes close the panel and resume scanning.
                scan_rl.visibility = View.GONE
                captureFragment!!.continuePreview()
            }

            // On a network failure the panel stays open and the preview stays paused, so the user
            // can tap confirm again or cancel.
            override fun onFailure(error: Throwable) {
                toast("分拣失败")
            }
        })
    }
}

/**
 * From Lollipop on, lets the layout draw under a transparent status bar, while older versions are
 * left unchanged.
 */
fun Activity.setStatusBarTransparent() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // The translucent flag is cleared, and the draw-backgrounds flag is added below, because
        // statusBarColor takes effect only under those two conditions.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT
    }
}
