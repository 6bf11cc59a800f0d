/*
 * Saves remote images into a tdc folder on external storage and finds or registers their
 * MediaStore content uris. url2filepath caches each saved path in default shared preferences under
 * "image-" plus the url and reuses it while the file exists; savePhotoUrl runs a list through it
 * in order. saveImageToGalleryV3 first tries a direct save from a Sketch data source. If that
 * throws, it has Sketch download the url and tries again through retrySave, which allows three
 * retries before the callback gets null.
 */
package nordabex.com.tdc.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity

import com.blankj.utilcode.util.FileIOUtils

import java.io.File
import java.io.IOException
import java.net.URL

import me.panpf.sketch.Sketch
import me.panpf.sketch.request.CancelCause
import me.panpf.sketch.request.DownloadListener
import me.panpf.sketch.request.DownloadResult
import me.panpf.sketch.request.ErrorCause
import me.panpf.sketch.uri.UriModel

import org.jetbrains.anko.defaultSharedPreferences

object YbImageUtil {
    @Throws(IOException::class)
    fun savePhotoUrl(activity: FragmentActivity, urlList: List<String>): List<String> {
        // A single failing url throws IOException and aborts the whole list, but paths saved
        // before it stay cached.
        return urlList.map {
            url2filepath(activity, it)
        }
    }

    @Throws(IOException::class)
    fun url2filepath(context: Context, url: String): String {
        // Reuse a file already saved for this url
        val key = "image-$url"
        if (context.defaultSharedPreferences.contains(key)) {
            val path = context.defaultSharedPreferences.getString(key, "")
            if (path.isNotEmpty() && File(path).exists()) {
                return path
            }
        }

        // The key is written only after a successful save, because saveImageToGalleryV2 throws
        // otherwise.
        var filepath = saveImageToGalleryV2(context, url)
        context.defaultSharedPreferences.edit().putString(key, filepath).apply()
        return filepath
    }

    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        // Looks for an existing MediaStore row whose DATA column equals the file's absolute path.
        val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ", arrayOf(filePath), null)
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            cursor.close()
            val baseUri = Uri.parse("content://media/external/images/media")
            return Uri.withAppendedPath(baseUri, "" + id)
        } else {
            cursor?.close()
            // With no matching row, a new row holding only the path is inserted, but only for a
            // file that exists; otherwise the result is null.
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                return context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                return null
            }
        }
    }

    fun saveImageToGalleryV3(context: Context, url: String, callback: ((File?) -> Unit)?, retry: Int = 0) {
        try {
            val uriModel = UriModel.match(context, url)
            // If no UriModel matches, the !! throws, which lands in the catch below and starts the
            // Sketch download path.
            val dataSource = uriModel!!.getDataSource(context, url, null)
            val file = SaveImageAsyncTask(context, dataSource, url).startDownload()
            callback?.invoke(file)
        } catch (e: Exception) {
            e.printStackTrace()
            // Fetch through Sketch first, then try saving again
            Sketch.with(context).download(url, object : DownloadListener {
                override fun onStarted() {

                }

                // Cancellation ends the attempt at once, with no retry.
                override fun onCanceled(cancelCause: CancelCause) {
                    callback?.invoke(null)
                }

                // Both an error and a finished download lead to another save attempt.
                override fun onError(errorCause: ErrorCause) {
                    retrySave(context, url, callback, retry)
                }

                override fun onCompleted(downloadResult: DownloadResult) {
                    retrySave(context, url, callback, retry)
                }
            }).commit()

        }
    }

    // Saves again after a fetch, at most 3 times; then the callback gets null
    private fun retrySave(context: Context, url: String, callback: ((File?) -> Unit)?, retry: Int) {
        // retry goes 0, 1, 2, 3 across calls, so there are at most four attempts in all; a failure
        // at 3 yields null.
        if (retry < 3) {
            saveImageToGalleryV3(context, url, callback, retry + 1)
        } else {
            callback?.invoke(null)
        }
    }

    @Throws(IOException::class)
    fun saveImageToGalleryV2(context: Context, url: String): String {
        val sdcard = Environment.getExternalStorageDirectory()
        val dirPath = "$sdcard/tdc"
        val dir = File(dirPath)
        if (!dir.exists()) dir.mkdir()
        val fileName = "${System.currentTimeMillis()}.jpg"
        val file = File(dir, fileName)
        // Opens the url connection and writes its stream straight to the file on the calling
        // thread; a false result from the write becomes an IOException.
        if (!FileIOUtils.writeFileFromIS(file, URL(url).openConnection().getInputStream())) throw IOException("cannot save $url")
        return file.absolutePath
    }
}
