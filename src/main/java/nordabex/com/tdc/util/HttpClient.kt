/*
 * Holds one AsyncHttpClient shared by every caller that uses it.
 */
package nordabex.com.tdc.util

import com.loopj.android.http.AsyncHttpClient

object HttpClient {
    val defaultClient : AsyncHttpClient = AsyncHttpClient()
}
