package nordabex.com.tdc.util

import android.util.Base64

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

// What an upload to the picture host needs: the bucket, its address and an upload token
object QiniuUtils {
    const val accessKey = "YOUR_QINIU_ACCESS_KEY"
    private const val secretKey = "YOUR_QINIU_SECRET_KEY"
    const val bucket = "tdc"
    const val domain = "http://static.imagehost.example/"

    private lateinit var mac: Mac

    fun init() {
        mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secretKey.toByteArray(), "HmacSHA1")) }
    }

    // accessKey:sign:policy, good for an hour
    fun token(): String {
        val flags = Base64.URL_SAFE or Base64.NO_WRAP
        val deadline = System.currentTimeMillis() / 1000 + 3600
        val policy = Base64.encodeToString("{\"scope\":\"$bucket\",\"deadline\":$deadline}".toByteArray(), flags)
        val sign = Base64.encodeToString(synchronized(mac) { mac.doFinal(policy.toByteArray()) }, flags)
        return "$accessKey:$sign:$policy"
    }
}
