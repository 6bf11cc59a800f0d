/*
 * Holds the WeChat app id that Pay registers and sends with requests.
 */
package nordabex.com.tdc.pay

object WeixinConfig {
    val appid: String = "YOUR_WECHAT_APP_ID"
}
