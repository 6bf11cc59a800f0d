/*
 * Takes downloaded image files, drops the nulls, and shares their absolute paths as an image array
 * through the ShareSDK WeChat platform.
 */
package nordabex.com.tdc.fragment

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import java.io.File

object ShareImagesWithTargetCallback: (List<File?>) -> Unit{

    override fun invoke(fileList:List<File?>) {
        // The half-second sleep blocks the thread that invokes this callback.
        Thread.sleep(500)
        val sp = Platform.ShareParams()
        val files = fileList.filterNotNull().map {
            it.absolutePath
        }

        sp.imageArray = files.toTypedArray()

        val weChat = ShareSDK.getPlatform(Wechat.NAME)
        weChat.share(sp)
    }
}
