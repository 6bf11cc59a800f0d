/*
 * Downloads a video from a url into a tdc folder under the public DCIM directory and caches the
 * saved path in default shared preferences under "video-" plus the url, so a later call for the
 * same url returns the existing file at once. FileDownloader runs the transfer, and its listener
 * turns byte counts into percent progress. On completion the listener registers the file with the
 * media scanner, stores the path and calls onSuccess. Any error goes to onError with a fixed
 * message.
 */
package nordabex.com.tdc.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

import java.io.File

import org.jetbrains.anko.defaultSharedPreferences

object VideoDownload {
    fun download(context: Context, url: String, callback: CommonDownloadCallback) {
        // Reuse a file already downloaded for this url
        val key = "video-$url"
        // The cache counts only if the stored path is non-empty and the file still exists;
        // otherwise a new copy is downloaded under a new name, and the key is overwritten on
        // completion.
        if (context.defaultSharedPreferences.contains(key)) {
            val path = context.defaultSharedPreferences.getString(key, "")
            if (path.isNotEmpty() && File(path).exists()) {
                callback.onSuccess(File(path))
                return
            }
        }
        val sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val dirPath = "$sdcard/tdc"
        val dir = File(dirPath)
        if (!dir.exists()) dir.mkdir()
        // The name comes from the current time in milliseconds, for example 1500000000000.mp4.
        val fileName = "${System.currentTimeMillis()}.mp4"
        val file = File(dir, fileName)
        val downloader = FileDownloader.getImpl()
        downloader.create(url).setPath(file.absolutePath).setListener(object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun warn(task: BaseDownloadTask?) {

            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                // When the total size is unknown (zero or negative), no progress is reported,
                // which avoids dividing by zero.
                if (totalBytes <= 0) return
                // For example, 512 of 2048 bytes gives 0.25 * 100 = 25.
                val progress = (soFarBytes.toDouble() / totalBytes.toDouble() * 100).toInt()
                callback.onProgress(progress)
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun completed(task: BaseDownloadTask) {
                // The media scanner broadcast comes first so the video shows in the gallery, then
                // the path is cached, and only then is the caller told of success.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                context.defaultSharedPreferences.edit().putString(key, file.absolutePath).apply()
                callback.onSuccess(file)
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                callback.onError("下载失败")
            }

        }).start()
    }
}
