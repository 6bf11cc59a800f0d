/*
 * Sets up process-wide services once at startup and exposes the application through a static
 * instance. onCreate stores the instance, reads the API base URL from default shared preferences,
 * then initialises push, sharing, QR, refresh-header, upload, crash-report and download libraries,
 * and finally replaces the StrictMode VM policy.
 */
package nordabex.com.tdc.application

import android.app.Application
import android.content.Context
import android.os.StrictMode
import android.support.multidex.MultiDex

import cn.jpush.android.api.JPushInterface

import com.liulishuo.filedownloader.FileDownloader
import com.mob.MobSDK
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.uuzuche.lib_zxing.activity.ZXingLibrary

import kotlin.properties.Delegates

import org.jetbrains.anko.defaultSharedPreferences

import nordabex.com.tdc.R
import nordabex.com.tdc.util.QiniuUtils

class App : Application(){

    val version = "1.7"
    /**
     * Delegates.notNull throws if this is read before initQiniuConfig assigns it during onCreate.
     */
    var uploadManager by Delegates.notNull<UploadManager>()
    /**
     * Set in onCreate to the stored "ip" preference, or to defaultBase when none is saved.
     */
    var base: String = ""
    val defaultBase = "https://api.example"
    val serverBase = "https://api.example"
    val debugServerBase = "http://api-debug.example"

    companion object {
        /**
         * Assigned at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
    }

    fun initQiniuConfig() {
        // Files larger than the 1 MiB put threshold are uploaded in 512 KiB chunks, so a 3 MiB
        // file goes up as six chunks.
        val config = Configuration.Builder().chunkSize(512 * 1024).putThreshhold(1024 * 1024).connectTimeout(10).responseTimeout(60).zone(FixedZone.zone0).build()
        uploadManager = UploadManager(config)
        QiniuUtils.init()
    }

    fun initRefreshHeader() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(object : DefaultRefreshHeaderCreater {
            override fun createRefreshHeader(context: Context, layout: RefreshLayout): ClassicsHeader {
                layout.setPrimaryColorsId(R.color.colorPrimary)
                return ClassicsHeader(context)
            }
        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can load before any library is
        // initialised.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the other steps so that everything called later can reach App.instance.
        instance = this
        base = defaultSharedPreferences.getString("ip", defaultBase)
        JPushInterface.init(this)
        MobSDK.init(this)
        ZXingLibrary.initDisplayOpinion(this)
        initRefreshHeader()
        initQiniuConfig()
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
        FileDownloader.setup(this)
        // An empty VM policy lets file:// URIs be shared without FileUriExposedException
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }
}
