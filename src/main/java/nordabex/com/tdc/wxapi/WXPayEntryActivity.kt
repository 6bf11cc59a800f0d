/*
 * Receives WeChat pay results. It creates an IWXAPI with the configured appid and passes the
 * launching intent, and any later intent, to handleIntent, which calls back into onResp.
 */
package nordabex.com.tdc.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import nordabex.com.tdc.R
import nordabex.com.tdc.pay.WeixinConfig
import nordabex.com.tdc.pay.WxPayCallback

class WXPayEntryActivity:Activity(),IWXAPIEventHandler {
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_result)
        api = WXAPIFactory.createWXAPI(this, WeixinConfig.appid)

        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent.
        setIntent(intent)
        api?.handleIntent(intent, this);
    }

    override fun onResp(resp: BaseResp) {
        // errCode 0 is reported as success, and any other code as failure. The shared callback is
        // then cleared so it fires only once, before the activity closes.
        WxPayCallback.callback?.invoke(resp.errCode==0)
        WxPayCallback.callback=null
        finish()
    }
}
