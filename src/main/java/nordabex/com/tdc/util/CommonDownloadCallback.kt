/*
 * Receives a download's progress, its saved file, or an error message.
 */
package nordabex.com.tdc.util

import java.io.File

interface CommonDownloadCallback {

    fun onError(error: String)

    fun onSuccess(file: File)

    fun onProgress(progress: Int)

}
