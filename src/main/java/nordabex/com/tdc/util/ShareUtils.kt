package nordabex.com.tdc.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import java.io.File

object ShareUtils {
    // The media store address of a video file, adding the file when it isn't there yet
    fun getVideoContentUri(context: Context?, videoFile: File): Uri {
        val resolver = context!!.contentResolver
        val filePath = videoFile.absolutePath
        resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media._ID),
                MediaStore.Video.Media.DATA + "=? ", arrayOf(filePath), null)?.use {
            if (it.moveToFirst()) return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it.getLong(0).toString())
        }
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DATA, filePath)
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: Uri.fromFile(videoFile)
    }
}
