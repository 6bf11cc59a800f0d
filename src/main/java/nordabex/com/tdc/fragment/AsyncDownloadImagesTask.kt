/*
 * Saves every image string through YbImageUtil.saveImageToGalleryV3, then passes the files to the
 * callback in input order once all saves have reported.
 */
package nordabex.com.tdc.fragment

import org.jetbrains.anko.AnkoAsyncContext
import nordabex.com.tdc.util.YbImageUtil
import java.io.File

class AsyncDownloadImagesTask(val fragment: SingleFragment, val images: List<String>, val callback: (images: List<File?>) -> Unit) : (AnkoAsyncContext<SingleFragment>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<SingleFragment>) {
        // Null-filled slots let each result land at its own index, whatever order the saves finish
        // in.
        val uriList = MutableList<File?>(images.size) { null }

        var count = 0

        images.forEachIndexed { index, s ->
            YbImageUtil.saveImageToGalleryV3(fragment.activity!!, s, {
                uriList[index] = it

                count++

                if (count == images.size) {
                    callback(uriList)
                }
            })
        }
    }
}
