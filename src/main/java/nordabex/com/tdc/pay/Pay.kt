/*
 * Starts an Alipay or WeChat payment and reports success to a PayCallback as a Boolean. pay
 * chooses the channel by pm, and any value other than "alipay" or "wx" does nothing, so the
 * callback never runs. Alipay runs on a new thread and posts its result to a Handler, which calls
 * back on the creating thread. WeChat stores the callback in WxPayCallback and sends a request
 * built from the JSON order.
 */
package nordabex.com.tdc.pay

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import nordabex.com.tdc.application.App
import nordabex.com.tdc.util.PayCallback
import nordabex.com.tdc.wxapi.WxModel

object Pay {

    private val msgApi: IWXAPI = WXAPIFactory.createWXAPI(App.instance, null)

    fun pay(activity : FragmentActivity, orderInfo: String, pm: String, callback: PayCallback) {
        if (pm == "alipay") {
            alipay(activity, orderInfo, callback)
        } else if (pm == "wx") {
            wxpay(orderInfo, callback)
        }
    }

    private fun alipay(activity: FragmentActivity, orderInfo: String, callback: PayCallback) {


        // Delivers the Alipay result from the worker thread back to the main thread
        @SuppressLint("HandlerLeak")
        val mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // The callback gets true only when resultStatus is "9000"; every other status
                // reports false.
                val payResult = msg.obj as HashMap<*, *>
                val resultStatus = payResult["resultStatus"] as String
                callback(resultStatus == "9000")
            }
        }

        val runnable = Runnable {
            val pay = PayTask(activity)
            // payV2 blocks until the user finishes, so it must stay off the main thread.
            val result = pay.payV2(orderInfo, true)

            val msg = Message()
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(runnable).start()
    }

    private fun wxpay(orderInfo: String, callback: PayCallback) {
        // Stored here, not called here; a second payment replaces it.
        WxPayCallback.callback = callback
        val model = JSON.parseObject(orderInfo, WxModel::class.java)
        msgApi.registerApp(WeixinConfig.appid)
        val payReq = PayReq()
        payReq.appId = WeixinConfig.appid
        payReq.partnerId = model.partnerid
        payReq.prepayId = model.prepayid
        payReq.packageValue = model.packageValue
        payReq.nonceStr = model.noncestr
        payReq.timeStamp = model.timestamp
        payReq.sign = model.sign
        msgApi.sendReq(payReq)
    }
}
