package nordabex.com.tdc.util

import org.jetbrains.anko.defaultSharedPreferences

import nordabex.com.tdc.application.App

// The signed-in user, as the pages store it with setStorage ("" while nobody is signed in)
object UserUtil {
    val uid: String
        @JvmName("uid") get() = getUid()

    fun getUid(): String = App.instance.defaultSharedPreferences.getString("uid", "") ?: ""
}
