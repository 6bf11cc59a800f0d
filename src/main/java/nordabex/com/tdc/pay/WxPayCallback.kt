/*
 * Holds the callback Pay stores when a WeChat payment starts; initially null.
 */
package nordabex.com.tdc.pay

import nordabex.com.tdc.util.PayCallback

object WxPayCallback {
    var callback: PayCallback? = null
}
