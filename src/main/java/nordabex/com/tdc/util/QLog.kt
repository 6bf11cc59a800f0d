/*
 * Writes debug lines to logcat, under the tags QLog and allen.
 */
package nordabex.com.tdc.util

import android.util.Log

object QLog {
    fun log(vararg values: Any?) {
        Log.d("QLog", values.joinToString(" "))
    }

    fun allenlog(message: String) {
        Log.d("allen", message)
    }
}
