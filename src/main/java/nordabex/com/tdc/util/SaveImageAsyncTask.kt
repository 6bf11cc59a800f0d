/*
 * Copies the image stream of a Sketch data source into the shared pictures. Before Android 10 it
 * writes a file directly under external storage; from then on it creates a media store entry under
 * Pictures/tdc.
 */
package nordabex.com.tdc.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File

import me.panpf.sketch.datasource.DataSource

// Writes the picture that Sketch holds into the gallery and returns its file
class SaveImageAsyncTask(val context: Context, val dataSource: DataSource, val url: String) {

    fun startDownload(): File? {
        // The name joins the time with the url hash as an unsigned 32-bit number, so a hash of -1
        // becomes 4294967295 and the name holds no minus sign.
        val name = "${System.currentTimeMillis()}-${url.hashCode().toLong() and 0xffffffffL}.jpg"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val dir = File(Environment.getExternalStorageDirectory(), "tdc")
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, name)
            dataSource.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            // The scan broadcast lets the gallery list the new file.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            return file
        }
        // The media store places the file itself from Android 10 on
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/tdc")
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        resolver.openOutputStream(uri)?.use { output -> dataSource.inputStream.use { it.copyTo(output) } }
        // The file path is read back from the DATA column; the result is null if the insert or the
        // query fails or returns no row.
        resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return File(it.getString(0))
        }
        return null
    }
}
