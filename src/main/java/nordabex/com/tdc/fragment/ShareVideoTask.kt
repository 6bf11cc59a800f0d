/*
 * Downloads the video at src on a background thread and relays progress, error and completion to
 * the web view under the shareVideo tag. It then opens a system chooser to send the file as video.
 */
package nordabex.com.tdc.fragment

import android.content.Intent
import org.jetbrains.anko.doAsync
import nordabex.com.tdc.util.CommonDownloadCallback
import nordabex.com.tdc.util.ShareUtils
import nordabex.com.tdc.util.VideoDownload
import java.io.File

class ShareVideoTask(val knife: SingleFragment.JavascriptKnife, val src: String) : () -> Unit {
    override fun invoke() {
        knife.doAsync {
            VideoDownload.download(knife.fragment.activity!!, src, object : CommonDownloadCallback {
                override fun onProgress(progress: Int) {
                    // Progress goes out as one string, for example progress:40 for a reported
                    // value of 40.
                    knife.fragment.callbackWebviewResult("progress:$progress", "shareVideo")
                }

                override fun onError(error: String) {
                    knife.fragment.callbackWebviewResult("error", "shareVideo")
                }

                override fun onSuccess(file: File) {
                    knife.fragment.callbackWebviewResult("download", "shareVideo")
                    // The file is shared as a content URI from ShareUtils rather than as a raw
                    // path.
                    val uri = ShareUtils.getVideoContentUri(knife.fragment.activity, file)
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    shareIntent.type = "video/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    knife.fragment.startActivity(Intent.createChooser(shareIntent, "来自示例应用"))
                }
            })
        }
    }

}
