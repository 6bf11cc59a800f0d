/*
 * Splits a comma-separated image string and downloads every image. Target 0 hands the files to the
 * fragment's shareImagesToWechat. Any other target turns each saved file into a content URI and
 * reports finish to the web view.
 */
package nordabex.com.tdc.fragment

import nordabex.com.tdc.util.MobInfoUtils
import nordabex.com.tdc.util.YbImageUtil

class ShareImagesWithTargetTask(val knife: SingleFragment.JavascriptKnife, val image: String, val target: Int) : () -> Unit {
    override fun invoke() {
        val list = image.split(",")
        when (target) {
            0 -> {
                MobInfoUtils.setTDC()
                knife.fragment.asyncDownloadImages(list, knife.fragment.shareImagesToWechat)
            }
            else -> {
                knife.fragment.asyncDownloadImages(list) { list ->
                    list.filterNotNull().forEach { YbImageUtil.getImageContentUri(knife.fragment.activity!!, it) }
                    knife.fragment.callbackWebviewResult("finish", "shareImagesWithTarget")
                }
            }
        }
    }

}
