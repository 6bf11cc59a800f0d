/*
 * Sends GET, POST and PUT requests through the shared client to paths under the app's base
 * address, and turns each reply into either a parsed JSON object or an error for the HttpResp.
 */
package nordabex.com.tdc.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler

import cz.msebera.android.httpclient.Header

import nordabex.com.tdc.application.App

object HttpUtils {

    fun get(path: String, resp: HttpResp) {
        // App.instance.base is read on every call, so a changed base applies from the next request
        // on.
        HttpClient.defaultClient.get(App.instance.base + path, handler(resp))
    }

    fun post(path: String, params: RequestParams, resp: HttpResp) {
        HttpClient.defaultClient.post(App.instance.base + path, params, handler(resp))
    }

    fun put(path: String, params: RequestParams, resp: HttpResp) {
        HttpClient.defaultClient.put(App.instance.base + path, params, handler(resp))
    }

    // A JSON object body goes to onSuccess, anything else to onFailure
    private fun handler(resp: HttpResp) = object : TextHttpResponseHandler() {
        override fun onSuccess(statusCode: Int, headers: Array<Header>?, body: String?) {
            // A null body, a body fastjson cannot parse, or one that is not an object all end in
            // onFailure, with the body in the message.
            val result = try {
                JSON.parseObject(body)
            } catch (e: Exception) {
                null
            }
            if (result is JSONObject) resp.onSuccess(result) else resp.onFailure(IllegalStateException("not a JSON object: $body"))
        }

        override fun onFailure(statusCode: Int, headers: Array<Header>?, body: String?, error: Throwable) {
            resp.onFailure(error)
        }
    }
}
