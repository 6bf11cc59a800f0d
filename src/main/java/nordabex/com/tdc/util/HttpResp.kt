/*
 * Base for receiving a JSON object on success or a Throwable on failure.
 */
package nordabex.com.tdc.util

import com.alibaba.fastjson.JSONObject

abstract class HttpResp {
    abstract fun onSuccess(result: JSONObject)
    abstract fun onFailure(error: Throwable)
}
