/*
 * Downloads url through Sketch. When the disk cache entry's file exists, a FileInputStream on it
 * is stored in the shared ins reference. When the file is missing, the entry is deleted and the
 * function held in download is run instead.
 */
package nordabex.com.tdc.fragment

import kotlin.jvm.internal.Ref
import me.panpf.sketch.Sketch
import me.panpf.sketch.request.CancelCause
import me.panpf.sketch.request.DownloadListener
import me.panpf.sketch.request.DownloadResult
import me.panpf.sketch.request.ErrorCause
import java.io.FileInputStream
import java.io.InputStream

class DownloadImgTask(val fragment: SingleFragment, val url: String, val download: Ref.ObjectRef<() -> Unit>, val ins: Ref.ObjectRef<InputStream>) : () -> Unit {
    override fun invoke() {
        Sketch.with(fragment.activity!!).download(url, object : DownloadListener {
            override fun onStarted() {

            }

            override fun onCompleted(result: DownloadResult) {
                val diskCacheEntry = result.diskCacheEntry
                if (!diskCacheEntry.file.exists()) {
                    // Drops the cache entry whose file is gone, then calls download.element, which
                    // must already be set or an UninitializedPropertyAccessException is thrown.
                    result.diskCacheEntry.delete()
                    (download.element ?: throw UninitializedPropertyAccessException("lateinit property download has not been initialized")).invoke()
                } else {
                    ins.element = FileInputStream(diskCacheEntry.file)
                }
            }

            // Cancellation and errors are ignored, leaving ins untouched.
            override fun onCanceled(cause: CancelCause) {

            }

            override fun onError(cause: ErrorCause) {

            }
        }).sync().commit()
    }
}
