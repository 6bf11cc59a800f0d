package nordabex.com.tdc.util.json

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

object JSONUtils {
    // The fields of a JSON object as text (nested objects as JSON text); empty for null or non-objects
    fun parseKeyAndValueToMap(json: String?): Map<String, String> {
        val obj = try {
            JSON.parse(json ?: return emptyMap())
        } catch (e: Exception) {
            null
        }
        if (obj !is JSONObject) return emptyMap()
        return obj.filterValues { it != null }.mapValues { (_, v) -> if (v is String) v else JSON.toJSONString(v) }
    }
}
