/*
 * Opens the system gallery picker from a headless fragment, reads the chosen picture's bytes and
 * uploads them to the picture host, handing the caller the public address or an empty string.
 * callImageSelect adds PickFragment before starting the picker, so the fragment itself receives
 * the result. PickFragment then removes itself and calls upload on RESULT_OK.
 */
package nordabex.com.tdc.util

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import java.io.IOException

import nordabex.com.tdc.application.App

object ImagePicker {
    private const val pickCode = 348

    // Picks a picture from the gallery, uploads it and hands back its address ("" when that fails)
    fun callImageSelect(activity: FragmentActivity, multiple: Boolean, callback: (String) -> Unit) {
        val picker = PickFragment()
        picker.callback = callback
        // commitNow attaches the fragment at once, because startActivityForResult on a fragment
        // that is not attached would throw.
        activity.supportFragmentManager.beginTransaction().add(picker, "image-picker").commitNow()
        picker.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple), pickCode)
    }

    fun upload(activity: FragmentActivity, data: Intent?, callback: (String) -> Unit) {
        val bytes = try {
            // Only data.data is read; when the intent, its Uri or the stream is missing, or
            // reading fails, bytes is null and the callback gets "".
            data?.data?.let { uri -> activity.contentResolver.openInputStream(uri)?.use { it.readBytes() } }
        } catch (e: IOException) {
            null
        }
        if (bytes == null) {
            callback("")
            return
        }
        val key = "images/${System.currentTimeMillis()}.jpg"
        App.instance.uploadManager.put(bytes, key, QiniuUtils.token(), { upKey, info, _ ->
            callback(if (info.isOK) QiniuUtils.domain + upKey else "")
        }, null)
    }

    // Gets the picker's answer, then leaves
    class PickFragment : Fragment() {
        var callback: (String) -> Unit = {}

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != pickCode) return
            val activity = activity ?: return
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            // A cancelled pick removes the fragment without calling back.
            if (resultCode == Activity.RESULT_OK) upload(activity, data, callback)
        }
    }
}
