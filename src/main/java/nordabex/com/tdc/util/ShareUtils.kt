package nordabex.com.tdc.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import java.io.File

object ShareUtils {
    // The media store address of a video file, or the app's own file provider address when it isn't there
    fun getVideoContentUri(context: Context?, videoFile: File): Uri {
        val filePath = videoFile.absolutePath
        context!!.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media._ID),
                MediaStore.Video.Media.DATA + "=? ", arrayOf(filePath), null)?.use {
            if (it.moveToFirst()) return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it.getLong(0).toString())
        }
        return ExcelUtil.filepath2Uri(context, filePath)
    }
}
