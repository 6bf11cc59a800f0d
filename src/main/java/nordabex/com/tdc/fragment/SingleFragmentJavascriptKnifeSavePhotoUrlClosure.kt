package nordabex.com.tdc.fragment

import java.io.File
import java.util.concurrent.atomic.AtomicReference
import nordabex.com.tdc.util.QLog
import nordabex.com.tdc.util.YbImageUtil

internal class SingleFragmentJavascriptKnifeSavePhotoUrlClosure(private val knife: SingleFragment.JavascriptKnife, private val urlList: List<String>, private val i: AtomicReference<Int?>, private val executeTask: AtomicReference<(() -> Unit)?>) : () -> Unit {

    // Saves the next url of the list; when it is done, either reports completion or runs the task again for the following url.
    override fun invoke() {
        val index = i.get()!!
        i.set(index + 1)
        val url: String = urlList[index]
        YbImageUtil.saveImageToGalleryV3(knife.fragment.activity!!, url, { file: File? ->
            QLog.log("download task $url $file")
            if (i.get() == urlList.size) {
                knife.fragment.callbackWebviewResult("download", "savePhotoUrl")
            } else {
                (executeTask.get() ?: throw UninitializedPropertyAccessException("lateinit property executeTask has not been initialized")).invoke()
            }
        })
    }
}
