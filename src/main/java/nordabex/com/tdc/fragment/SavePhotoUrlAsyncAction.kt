/*
 * Downloads a comma-separated list of image URLs one at a time through the fragment's
 * asyncDownloadImages. When all are done it reports "download" to the web page under the
 * "savePhotoUrl" name, or "error" if starting the chain throws.
 */
package nordabex.com.tdc.fragment

import org.jetbrains.anko.AnkoAsyncContext

class SavePhotoUrlAsyncAction(private val task:SavePhotoUrlTask): Function1<AnkoAsyncContext<SingleFragment.JavascriptKnife>, Unit>{

    override fun invoke(asyncContext: AnkoAsyncContext<SingleFragment.JavascriptKnife>) {
        try {
            var i = 0
            // An empty urls string still splits into one empty element, so one download is still
            // attempted; "a,b" gives two.
            val inputUrls = task.urls.split(",")
            // downloads the urls one after another, the task calls itself for the next one
            lateinit var executeTask: () -> Unit
            executeTask = {
                task.knife.fragment.asyncDownloadImages(listOf(inputUrls[i])) {
                    // The index only advances in the completion callback, so each download starts
                    // after the previous one ends; with two URLs, the second callback sees i == 2
                    // and reports completion.
                    i++
                    if (i < inputUrls.size) {
                        executeTask()
                    } else {
                        task.knife.fragment.callbackWebviewResult("download", "savePhotoUrl")
                    }
                }
            }
            executeTask()
        } catch (e: Exception) {
            task.knife.fragment.callbackWebviewResult("error", "savePhotoUrl")
        }
    }
}
