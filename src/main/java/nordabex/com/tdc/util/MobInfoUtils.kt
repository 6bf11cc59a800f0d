package nordabex.com.tdc.util

import com.mob.MobSDK

import nordabex.com.tdc.application.App

// The app identity that sharing and signing in go out under
object MobInfoUtils {
    fun setTDC() = MobSDK.init(App.instance, "YOUR_MOB_TDC_APP_KEY", "YOUR_MOB_TDC_APP_SECRET")

    fun setZS() = MobSDK.init(App.instance, "YOUR_MOB_ZS_APP_KEY", "YOUR_MOB_ZS_APP_SECRET")
}
