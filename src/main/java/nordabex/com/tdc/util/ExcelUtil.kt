/*
 * Downloads xlsx files to external storage and remembers each URL's local path in default shared
 * preferences under "xlsx-" plus the URL. url2filepath reuses a remembered file while it still
 * exists, and otherwise downloads again through saveExcel. filepath2Uri turns a path into a Uri,
 * using FileProvider above Android M.
 */
package nordabex.com.tdc.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider

import com.blankj.utilcode.util.FileIOUtils

import java.io.File
import java.io.IOException
import java.net.URL

import org.jetbrains.anko.defaultSharedPreferences

object ExcelUtil {

    fun url2filepath(context: Context, url: String) : String {
        val key = "xlsx-" + url
        if (context.defaultSharedPreferences.contains(key)) {
            val value = context.defaultSharedPreferences.getString(key, "")
            // A remembered path whose file was deleted falls through to a new download that
            // overwrites the entry.
            if (value.isNotEmpty()) {
                if (File(value).exists()) {
                    return value
                }
            }
        }
        val filepath : String = saveExcel(context, url)
        context.defaultSharedPreferences.edit().putString(key, filepath).apply()
        return filepath
    }

    fun saveExcel(context: Context, url: String) : String {
        val dir = File(Environment.getExternalStorageDirectory(), "tdc")
        if (!dir.exists()) {
            dir.mkdir()
        }
        // Named by the current time in milliseconds, such as 1500000000000.xlsx, so older
        // downloads are kept.
        val target = File(dir, System.currentTimeMillis().toString() + ".xlsx")
        if (!FileIOUtils.writeFileFromIS(target, URL(url).openConnection().getInputStream())) throw IOException("cannot save $url")
        return target.absolutePath
    }

    fun filepath2Uri(context: Context, path: String): Uri {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
             return FileProvider.getUriForFile(context, context.packageName + ".file_provider", File(path))
        } else {
            return Uri.fromFile(File(path))
        }
    }
}
