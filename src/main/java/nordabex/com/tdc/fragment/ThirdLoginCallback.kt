/*
 * Reports a third-party login to the web view as a JSON array of unionId, name and face, tagged
 * thirdLogin.
 */
package nordabex.com.tdc.fragment

import com.alibaba.fastjson.JSON

class ThirdLoginCallback(val knife: SingleFragment.JavascriptKnife) : (String, String, String) -> Unit {
    override fun invoke(unionId: String, name: String, face: String) {
        knife.fragment.callbackWebviewResult(JSON.toJSONString(arrayOf(unionId, name, face)), "thirdLogin")
    }

}
