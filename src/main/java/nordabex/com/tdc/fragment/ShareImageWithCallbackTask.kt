/*
 * Downloads the comma-separated images and turns each file into a content Uri. It tells the web
 * page "download" under "shareImageWithCallback", sets the fragment's isImages flag, then opens a
 * chooser to share all the Uris at once.
 */
package nordabex.com.tdc.fragment

import android.content.Intent
import nordabex.com.tdc.util.YbImageUtil

class ShareImageWithCallbackTask(private val knife:SingleFragment.JavascriptKnife,
                                 private val image:String):Function0<Unit>{

    override fun invoke() {
        // An empty string does nothing and sends no callback to the page.
        if (image.length > 0) {
            val images_list = image.split(",")
            knife.fragment.asyncDownloadImages(images_list, { list ->
                val imageList = list.filterNotNull().map {
                    YbImageUtil.getImageContentUri(knife.fragment.activity!!,it)
                }
                knife.fragment.callbackWebviewResult("download", "shareImageWithCallback")
                knife.fragment.isImages = true
                // The half-second pause blocks whichever thread runs this callback before the
                // chooser opens.
                Thread.sleep(500)
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                shareIntent.type = "image/*"
                // These flags let the receiving app read and write the content Uris.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(imageList))
                knife.fragment.startActivity(Intent.createChooser(shareIntent, "来自示例应用"))
            })
        }

    }
}
