package nordabex.com.tdc.wxapi

// The WeChat pay order that the server hands the page
class WxModel {
    var partnerid: String? = null
    var prepayid: String? = null
    var packageValue: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
