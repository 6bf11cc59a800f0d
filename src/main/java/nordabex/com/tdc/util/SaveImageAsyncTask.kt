package nordabex.com.tdc.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment

import java.io.File

import me.panpf.sketch.datasource.DataSource

// Writes the picture that Sketch holds into the gallery folder
class SaveImageAsyncTask(val context: Context, val dataSource: DataSource, val url: String) {

    fun startDownload(): File? {
        val dir = File(Environment.getExternalStorageDirectory(), "tdc")
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}-${url.hashCode().toLong() and 0xffffffffL}.jpg")
        dataSource.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        return file
    }
}
