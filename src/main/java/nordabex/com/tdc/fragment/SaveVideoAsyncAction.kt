/*
 * Downloads one video from the task's src through VideoDownload and forwards each download
 * callback to the web page under the "saveVideo" name. Progress is sent as "progress:N", success
 * as "download" and failure as "error". It runs inside the background context that SaveVideoTask
 * starts, and it ignores the asyncContext argument.
 */
package nordabex.com.tdc.fragment

import java.io.File
import org.jetbrains.anko.AnkoAsyncContext
import nordabex.com.tdc.util.CommonDownloadCallback
import nordabex.com.tdc.util.VideoDownload

class SaveVideoAsyncAction(private val task:SaveVideoTask):Function1<AnkoAsyncContext<SingleFragment.JavascriptKnife>,Unit>{

    override fun invoke(asyncContext: AnkoAsyncContext<SingleFragment.JavascriptKnife>) {
        VideoDownload.download(
                task.knife.fragment.activity!!, task.src,
                object : CommonDownloadCallback {
                    override fun onProgress(progress: Int) {
                        // A progress of 40 becomes the string "progress:40"; the downloaded file
                        // itself is never passed to the page.
                        task.knife.fragment.callbackWebviewResult("progress:" + progress, "saveVideo")
                    }

                    override fun onSuccess(file: File) {
                       task.knife.fragment.callbackWebviewResult("download", "saveVideo")
                    }

                    override fun onError(error: String) {
                        task.knife.fragment.callbackWebviewResult("error", "saveVideo")
                    }
                })

    }
}
