/*
 * Hosts a web page in a WebView, loading the URL passed in its arguments and exposing a bridge
 * object named androidJS to the page's JavaScript. Replies go back to the page through executeJS,
 * which calls functions on the page's ybLifeCircle object from the activity's UI thread. Bridge
 * calls arrive on a background thread, so any that touch views or dialogs post their work with
 * runOnUiThread. Actions that need camera or storage access store a pending closure in
 * afterPermissionCallback and then request permission. That closure runs once the permission is
 * held, either at once or when EasyPermissions calls the annotated request method again after a
 * grant.
 */
package nordabex.com.tdc.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.File
import java.io.InputStream
import java.net.URL
import java.net.URLEncoder

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.inputMethodManager

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import nordabex.com.tdc.R
import nordabex.com.tdc.activity.MainActivity
import nordabex.com.tdc.activity.ViewPagerActivity
import nordabex.com.tdc.application.App
import nordabex.com.tdc.util.MessageEvent
import nordabex.com.tdc.util.MobInfoUtils
import nordabex.com.tdc.util.NewMsgCallback
import nordabex.com.tdc.util.QLog
import nordabex.com.tdc.util.ThirdLoginUtil
import nordabex.com.tdc.util.UserUtil
import nordabex.com.tdc.util.startPage
import nordabex.com.tdc.util.toReq

class SingleFragment : Fragment() {

    // download
    fun asyncDownloadImages(images: List<String>, callback: (files: List<File?>) -> Unit) {
        // The work runs off the caller's thread through anko's doAsync; the callback gets a list
        // of nullable files, so consumers must handle null entries.
        doAsync(task = AsyncDownloadImagesTask(this, images, callback))
    }

    // Shares the downloaded pictures to WeChat
    val shareImagesToWechat: (List<File?>) -> Unit = ShareImagesWithTargetCallback

    /**
     * Blocking network call that throws on a malformed URL or an I/O error; here it is only called
     * from shouldInterceptRequest, which WebView runs off the UI thread.
     */
    fun downloadImg(url: String): InputStream? {
        return URL(url).openStream()
    }

    /**
     * The annotation makes EasyPermissions call this method again after a grant under qrcodeCode;
     * on that second call the permission is held and the pending callback runs.
     */
    @AfterPermissionGranted(qrcodeCode)
    fun requestCameraPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(activity!!, *perms)) {
            // The callback is consumed once: clearing it right after it runs stops a later
            // permission check from repeating the action.
            afterPermissionCallback?.invoke()
            afterPermissionCallback = null
        } else {
            // While the request is pending, the callback stays stored; the next bridge call that
            // needs a permission replaces it.
            EasyPermissions.requestPermissions(this, "需要使用相机扫描二维码", qrcodeCode, *perms)
        }
    }

    /**
     * Same pattern as the camera request, keyed by writeCode; saving, sharing, choosing images and
     * opening files all route through here.
     */
    @AfterPermissionGranted(writeCode)
    fun requestWritePermission() {
        val perms = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(activity!!, *perms)) {
            afterPermissionCallback?.invoke()
            afterPermissionCallback = null
        } else {
            EasyPermissions.requestPermissions(this, "需要手机存储权限以实现保存和分享", writeCode, *perms)
        }
    }

    /**
     * Single pending action shared by both permission requests; each assignment replaces the
     * previous one, so only the latest bridge call's action is kept.
     */
    var afterPermissionCallback: (() -> Unit)? = null

    /**
     * String results are URL-encoded twice and then wrapped in single quotes, so the JavaScript
     * literal holds no raw quotes or newlines; for example "a b" becomes "a+b" and then "a%2Bb".
     */
    fun callbackWebviewResult(res: String, func: String) {
        executeJS("ybLifeCircle.onResult('${
        URLEncoder.encode(URLEncoder.encode(res, "utf-8"), "utf-8")
        }', '${func}')")
    }

    /**
     * Booleans and ints are inserted as bare JavaScript literals, without the quoting and encoding
     * of the string overload.
     */
    fun callbackWebviewResult(res: Boolean, func: String) {
        executeJS("ybLifeCircle.onResult(${res}, '${func}')")
    }

    fun callbackWebviewResult(res: Int, func: String) {
        executeJS("ybLifeCircle.onResult(${res}, '${func}')")
    }

    /**
     * Holds the inflated root layout; onCreateView returns it again when the view is re-created,
     * keeping the same WebView and page state.
     */
    var refresh: RefreshLayout? = null

    companion object {
        const val jsResponseCode = 322
        const val qrcodeCode = 345
        const val writeCode = 346
        /**
         * The URL is stored under the "webpage" key that onCreateView reads back, so it survives
         * fragment re-creation along with the arguments.
         */
        fun newInstance(url: String): SingleFragment {
            return SingleFragment().apply { arguments = bundleOf("webpage" to url) }
        }
    }

    /**
     * Set by the page through overrideBack; once true, backPress hands every back press to the
     * page, and nothing in this class resets it.
     */
    var backOverrided = false

    /**
     * isImages and isOnStop together detect a return from an outside screen: onStop sets isOnStop,
     * and onResume reports "finish" only when both flags are set.
     */
    var isImages = false
    var isOnStop = false
    var newMsgCallback: (() -> Unit)? = null

    /**
     * Progress can reach 100 more than once per load, so this flag makes onLoad fire once;
     * refreshWebView clears it before each new load.
     */
    var loadFinish = false

    inner class JavascriptKnife {
        val fragment = this@SingleFragment

        @JavascriptInterface
        fun toast(message: String) = activity?.let { it.runOnUiThread { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() } }

        @JavascriptInterface
        fun alert(message: String, title: String, btn: String) {
            // Building the dialog is handed to a runnable on the UI thread, because dialogs cannot
            // be shown from the bridge thread.
            activity!!.runOnUiThread(SingleFragmentJavascriptKnifeAlertClosure(this, title, message, btn))
        }

        @JavascriptInterface
        fun confirm(message: String, title: String, submit: String, cancel: String) {
            activity!!.runOnUiThread {
                // Each button replies through onResult with a boolean tagged 'confirm'; dismissing
                // the dialog without pressing a button sends no reply.
                AlertDialog.Builder(activity!!).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(submit) { dialog, which ->
                            executeJS("ybLifeCircle.onResult(true, 'confirm')")
                        }
                        .setNegativeButton(cancel) { dialog, which ->
                            executeJS("ybLifeCircle.onResult(false, 'confirm')")
                        }
                        .show()
            }
        }

        @JavascriptInterface
        fun prompt(title: String, content: String, placeholder: String) {
            activity!!.runOnUiThread(SingleFragmentJavascriptKnifePromptClosure(this, title, content, placeholder))
        }

        @JavascriptInterface
        fun actionSheet(str: String) {
            activity!!.runOnUiThread {
                // The argument is a JSON array of labels, e.g. ["Edit","Delete"]; picking "Delete"
                // sends onResult(1, 'actionSheet') with the zero-based index.
                val items = JSON.parseArray(str, String::class.java)
                var b = AlertDialog.Builder(activity!!).setItems(items.toTypedArray()) { dialog, which ->
                    executeJS("ybLifeCircle.onResult(${which}, 'actionSheet')")
                }
                b.show()
            }
        }

        @JavascriptInterface
        fun startPage(webpage: String, immerse: Boolean) =
                activity?.let { activity!!.startPage(webpage, immerse) }

        @JavascriptInterface
        fun replacePage(webpage: String) {
            // Stores the new URL, then reloads from it on the UI thread, so later refreshes also
            // use it.
            this@SingleFragment.webpage = webpage
            activity!!.runOnUiThread { refreshWebView() }
        }

        @JavascriptInterface
        fun closePage(result: String) {
            // Returns the page's result to the launching activity through setResult before
            // finishing, the same way backPress does with an empty result.
            activity!!.intent.putExtra("result", result)
            activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
            activity!!.finish()
        }

        @JavascriptInterface
        fun refreshPage() {
            activity!!.runOnUiThread { refreshWebView() }
        }

        @JavascriptInterface
        fun changeCurrentUrl(url: String) {
            // Only records the URL; nothing reloads now, but later refreshes and pull-to-refresh
            // load this one.
            webpage = url
        }

        @JavascriptInterface
        fun setStorage(keystr: String, valuestr: String) {
            // keystr and valuestr are parallel JSON arrays paired by position, so values needs at
            // least as many entries as keys.
            val keys = JSON.parseArray(keystr, String::class.java)
            val values = JSON.parseArray(valuestr, String::class.java)
            var sp = App.instance.defaultSharedPreferences.edit()
            keys.forEachIndexed { index, key ->
                sp.putString(key, values[index])
            }
            // commit writes the batch synchronously on the bridge thread.
            sp.commit()
        }

        @JavascriptInterface
        fun getStorage(keystr: String) {
            val keys = JSON.parseArray(keystr, String::class.java)
            // Missing keys read as empty strings, so the reply has one entry per key in key order;
            // it is inserted unquoted as a JSON array literal.
            val values = keys.map { App.instance.defaultSharedPreferences.getString(it, "") }
            val valstr = JSON.toJSONString(values)
            activity!!.runOnUiThread { executeJS("ybLifeCircle.onResult($valstr, 'getStorage')") }
        }

        @JavascriptInterface
        fun chooseImage() {
            // If storage access is already held, requestWritePermission runs this closure at once;
            // otherwise it waits for the grant.
            afterPermissionCallback = SingleFragmentJavascriptKnifeChooseImageClosure(this)
            requestWritePermission()
        }

        @JavascriptInterface
        fun callphone(phone: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            intent.data = Uri.parse("tel:${phone}")
            activity!!.startActivity(intent)
        }

        @JavascriptInterface
        fun invokePay(charge: String, pm: String) {
            activity!!.runOnUiThread(SingleFragmentJavascriptKnifeInvokePayClosure(this, charge, pm))
        }

        @JavascriptInterface
        fun imgDetail(list: String, position: Int) {
            // list is a JSON array of image URLs, sent to the pager screen together with the
            // starting position.
            val imgs = JSON.parseArray(list, String::class.java).toTypedArray()
            val intent = Intent(activity, ViewPagerActivity::class.java)
            intent.putExtra("list", imgs)
            intent.putExtra("position", position)
            activity!!.startActivity(intent)
        }

        @JavascriptInterface
        fun thirdLogin(type: Int) {
            MobInfoUtils.setTDC()
            ThirdLoginUtil.login(type) { isAuth, resCode, data ->
                val c = isAuth to resCode
                // Pairs the auth flag with the result code: (true, 0) returns the data as quoted
                // JSON, (false, 0) returns an empty string, and any other code is returned as a
                // quoted string.
                executeJS(when (c) {
                    true to 0 -> {
                        "ybLifeCircle.onResult('${JSON.toJSONString(data)}', 'thirdLogin')"
                    }
                    false to 0 -> "ybLifeCircle.onResult('', 'thirdLogin')"
                    else -> "ybLifeCircle.onResult('$resCode', 'thirdLogin')"
                })
            }
        }

        @JavascriptInterface
        fun saveVideo(src: String) {
            afterPermissionCallback = SaveVideoTask(this, src)
            requestWritePermission()
        }

        @JavascriptInterface
        fun shareVideo(src: String) {
            afterPermissionCallback = ShareVideoTask(this, src)
            requestWritePermission()
        }

        @JavascriptInterface
        fun shareExcel(src: String) {
            afterPermissionCallback = ShareExcelTask(this, src)
            requestWritePermission()
        }

        @JavascriptInterface
        fun openExcel(src: String) {
            afterPermissionCallback = SingleFragmentJavascriptKnifeOpenExcelClosure(this, src)
            requestWritePermission()
        }

        @JavascriptInterface
        fun savePhotoUrl(urls: String) {
            afterPermissionCallback = SavePhotoUrlTask(this, urls)
            requestWritePermission()
        }

        @JavascriptInterface
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        fun shareImageWithCallback(image: String) {
            // Clears isOnStop before sharing, so onResume counts only stops that happen after this
            // share starts.
            afterPermissionCallback = {
                isOnStop = false
                ShareImageWithCallbackTask(this, image)()
            }
            requestWritePermission()
        }

        @JavascriptInterface
        fun shareImagesWithTarget(image: String, target: Int) {
            afterPermissionCallback = ShareImagesWithTargetTask(this, image, target)
            requestWritePermission()
        }

        @JavascriptInterface
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        fun sharepage(title: String, image: String, webpage: String) {
            afterPermissionCallback = SharePageTask(this, title, image, webpage)
            requestWritePermission()

        }

        @JavascriptInterface
        fun changeTab(tab: Int) {
            // Tab switching touches views, so it is posted to the UI thread.
            activity!!.runOnUiThread(SingleFragmentJavascriptKnifeChangeTabClosure(tab))
        }

        @JavascriptInterface
        fun setTabNumber(index: Int, count: Int) {
            activity!!.runOnUiThread(SetTabNumberTask(index, count))
        }

        @JavascriptInterface
        fun changeRefreshEnable(enable: Boolean) {
            // The activity check skips the change once the fragment is detached.
            activity?.let {
                refresh?.setEnableRefresh(enable)
            }
        }

        @JavascriptInterface
        fun requestKeoard() = activity?.runOnUiThread {
            // Focuses the WebView and then toggles the soft keyboard; a toggle hides the keyboard
            // if it is already shown.
            web.requestFocus(View.FOCUS_DOWN)
            activity?.inputMethodManager?.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        }

        @JavascriptInterface
        fun scancode() {
            // Both scan actions need the camera, so they use the camera request under qrcodeCode.
            afterPermissionCallback = ScancodeTask(this)
            requestCameraPermission()
        }

        @JavascriptInterface
        fun scancode2() {
            afterPermissionCallback = Scancode2Task(this)
            requestCameraPermission()
        }

        @JavascriptInterface
        fun overrideBack() {
            backOverrided = true
        }

        @JavascriptInterface
        fun toggleLeftMenu(show: Boolean) {
            (activity as? MainActivity)?.openDrawer(show)
        }

        @JavascriptInterface
        fun playVideo(title: String, src: String) {
            activity?.runOnUiThread(SingleFragmentJavascriptKnifePlayVideoClosure(this, src, title))
        }

        @JavascriptInterface
        fun registerNewMsg() {
            // Removing the previous callback first stops repeated registrations from stacking;
            // onDestroy removes the last one.
            NewMsgCallback.removeCallback(newMsgCallback)
            newMsgCallback = {
                executeJS("ybLifeCircle.onMessage()")
            }
            NewMsgCallback.addCallback(newMsgCallback!!)
        }

        @JavascriptInterface
        fun copyMsg(message: String) {
            var cm = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            var mClipData = ClipData.newPlainText("text", message)
            // Replaces the system clipboard with the message as plain text labelled "text".
            cm.primaryClip = mClipData
        }

        @JavascriptInterface
        fun updateCartCount() {
            // MessageEvent is a single shared object whose message is set and then posted sticky,
            // so late subscribers still get the latest value; two quick calls leave only the
            // second message.
            MessageEvent.message = "updateCartCount"
            EventBus.getDefault().postSticky(MessageEvent)
        }

        @JavascriptInterface
        fun updateChatCount() {
            MessageEvent.message = "updateChatCount"
            EventBus.getDefault().postSticky(MessageEvent)
        }

        @JavascriptInterface
        fun openBrowser(url: String) {
            val intent = Intent()
            // Any URL goes to whichever app handles ACTION_VIEW for it; startActivity throws
            // ActivityNotFoundException if no app does.
            intent.data = Uri.parse(url)
            intent.action = Intent.ACTION_VIEW
            activity?.let {
                it.startActivity(intent)
            }
        }

        @JavascriptInterface
        fun scroll2Top() {
            if (activity != null) {
                activity!!.runOnUiThread { web.scrollTo(0, 0) }
            }
        }

        @JavascriptInterface
        fun openWeixin() {
            // Custom-scheme VIEW intent; as with openBrowser, startActivity throws if no app
            // handles the scheme.
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")))
        }
    }

    /**
     * Shows the bundled error page for main-frame failures; webpage is left unchanged, so
     * refreshWebView loads the original URL again.
     */
    fun errorOccur() {
        if (activity != null) {
            activity!!.runOnUiThread {
                web.loadUrl("file:///android_asset/html/error.html")
            }
        }
    }

    var webpage = ""
    fun refreshWebView() {
        // An empty URL means there is nothing to load, so the call does nothing.
        if (webpage.equals("")) return
        // Cleared so that the next 100 percent progress sends injectUid and onLoad for the new
        // page.
        loadFinish = false
        val task = {
            val web_url = webpage.toReq()
            web.loadUrl(web_url)
        }
        // WebView may only be used on the UI thread, and bridge methods reach this from their own
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) { // 判断是否在主线程
            task()
        } else {
            activity!!.runOnUiThread(task)
        }
    }

    fun executeJS(js: String) {
        // A "javascript:" URL passed to loadUrl runs the script in the current page; calls made
        // while the fragment is detached are dropped without notice.
        activity?.let { it.runOnUiThread { web.loadUrl("javascript:" + js) } }
    }

    // js interaction
    fun injectUid() = executeJS("ybLifeCircle.injectUid('${UserUtil.getUid()}', '${App.instance.version}')")

    /**
     * Assigned in onCreateView; reading it before the first view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var web: WebView

    @SuppressLint("AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (refresh as ViewGroup?)?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            // On re-creation the cached layout is detached from its old parent and returned as is,
            // skipping all setup, so the page is not reloaded.
            return it
        }
        // Inflated with no parent; the root view is itself the RefreshLayout that is cast and
        // stored below.
        val view = inflater.inflate(R.layout.single_fragment, null) as ViewGroup
        web = view.findViewById<WebView>(R.id.webview)
        val webSettings = web.settings
        webSettings.javaScriptEnabled = true
        // 设置 DOM storage 是否可用 然后在js中可用localstorage
        webSettings.domStorageEnabled = true
        // 设置WebView加载页面焦点
        webSettings.setNeedInitialFocus(true)
        // The app cache lives in the application's cache directory.
        val cacheDirPath = activity!!.applicationContext.cacheDir.absolutePath
        webSettings.setAllowFileAccess(true) // 允许访问文件
        webSettings.setAppCachePath(cacheDirPath)
        webSettings.setAppCacheEnabled(true)
        webSettings.setAllowFileAccess(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets secure pages load some insecure subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        web.setHorizontalScrollBarEnabled(false)//水平不显示
        web.setVerticalScrollBarEnabled(false);//垂直不显示
        // arguments!! throws if the fragment was created without newInstance.
        webpage = arguments!!.getString("webpage")
        refreshWebView()
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Fires once per load: loadFinish blocks repeats until refreshWebView resets it.
                if (newProgress == 100 && !loadFinish) {
                    loadFinish = true
                    injectUid()
                    executeJS("ybLifeCircle.onLoad()")
                }
            }
        }
        web.webViewClient = object : WebViewClient() {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
                // Only main-frame failures switch to the error page; failed images or scripts
                // inside the page are ignored.
                if (request.isForMainFrame) {
                    errorOccur()
                }
            }

            override fun shouldInterceptRequest(webView: WebView?, request: WebResourceRequest): WebResourceResponse? {
                // Returning null lets WebView load the request normally.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null
                val url: String = request.url.toString()
                // bundled library files are served from the assets
                val filename = WebViewHelper.libFileNames.firstOrNull { url.endsWith(it) }
                return when {
                    filename != null -> {
                        // The type comes from the text after the last dot, e.g. "lib/app.min.js"
                        // gives "js", which maps to text/javascript; other extensions get a null
                        // type.
                        val fileType = url.split(".").last()
                        val filetype = when (fileType) {
                            "js" -> "text/javascript"
                            "css" -> "text/css"
                            else -> null
                        }
                        val assetManager = App.instance.resources.assets
                        // The matched suffix is used as the asset path, so each listed name must
                        // be a path relative to the assets root.
                        val stream = assetManager.open(filename)
                        WebResourceResponse(filetype, "UTF-8", stream)
                                .apply {
                                    // These long cache headers let the page cache the bundled
                                    // files.
                                    responseHeaders = mapOf("Access-Control-Max-Age" to "2592000",
                                            "Cache-Control" to "public, max-age=31536000")
                                }
                    }
                    // Requests to this image host are fetched here and labelled image/png whatever
                    // their real type; if the stream is null or the fetch fails, the default
                    // loading path is used.
                    url.contains("static.imagehost.example") -> {
                        try {
                            val stream = downloadImg(url)
                            if (stream != null) {
                                WebResourceResponse("image/png", "utf-8", stream)
                            } else {
                                super.shouldInterceptRequest(webView, request)
                            }
                        } catch (e: Exception) {
                            QLog.log("发生错误" + url)
                            e.printStackTrace()
                            super.shouldInterceptRequest(webView, request)
                        }
                    }
                    else -> super.shouldInterceptRequest(webView, request)
                }
            }
        }
        // The page reaches JavascriptKnife under the name androidJS.
        web.addJavascriptInterface(JavascriptKnife(), "androidJS")
        // The root layout is kept in refresh; pull-to-refresh starts disabled until the page
        // enables it through changeRefreshEnable.
        refresh = (view as RefreshLayout).apply {
            this.setEnableRefresh(false)
            this.setEnableOverScrollDrag(false)
            this.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    refreshWebView()
                    // The spinner is closed after a fixed 2000 ms delay, not when the page
                    // finishes loading.
                    refresh?.finishRefresh(2000)
                }
            })
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        QLog.allenlog("onResume")
        // Resume events are not sent before the first load completes; onLoad covers that case.
        if (loadFinish) {
            injectUid()
            executeJS("ybLifeCircle.onShow()")
            if (isImages && isOnStop) {
                isImages = false
                isOnStop = false
                // Reports completion once the fragment has stopped and come back while isImages is
                // set, then clears both flags so the report is sent once.
                callbackWebviewResult("finish", "shareImageWithCallback")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        QLog.allenlog("onStart")
    }

    override fun onPause() {
        super.onPause()
        // onHide is sent on every pause, matching the onShow sent on resume.
        executeJS("ybLifeCircle.onHide()")
        QLog.allenlog("onPause")
    }

    override fun onStop() {
        super.onStop()
        // Marks that the screen left the foreground, for the check in onResume.
        isOnStop = true
        QLog.allenlog("onStop")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the message callback so the shared list no longer calls into this destroyed
        // fragment.
        NewMsgCallback.removeCallback(newMsgCallback)
    }

    fun backPress() {
        // When the page has overridden back, it gets an empty 'overrideBack' result and the
        // activity stays open.
        if (backOverrided) {
            callbackWebviewResult("", "overrideBack")
            return
        }
        activity!!.intent.putExtra("result", "")
        activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
        activity!!.finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call the @AfterPermissionGranted method for a
        // granted request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
