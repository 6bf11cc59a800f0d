/*
 * Signs in through the ShareSDK WeChat platform by asking it for the user's data, and turns its
 * three outcomes into one callback.
 */
package nordabex.com.tdc.util

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

object ThirdLoginUtil {
    // Signs in with a WeChat account; the callback gets (signed in, error code, the account's data)
    fun login(type: Int, callback: (isAuth: Boolean, resCode: Int, data: Map<String, Any>?) -> Unit) {
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        platform.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(p: Platform, action: Int, res: HashMap<String, Any>?) = callback(true, 0, res)

            // On error, the platform's action value goes out as resCode; a cancel sends 0, as
            // success does, but with false.
            override fun onError(p: Platform, action: Int, error: Throwable?) = callback(false, action, null)

            override fun onCancel(p: Platform, action: Int) = callback(false, 0, null)
        })
        platform.showUser(null)
    }
}
