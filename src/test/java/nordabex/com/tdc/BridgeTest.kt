/*
 * Drives the page-facing bridge of SingleFragment in Robolectric against the local API server.
 * Each test opens a screen, calls JavascriptKnife methods as the page script would, and checks
 * what reaches Android (started screens, dialogs, clipboard, storage) and what answers come back
 * through ybLifeCircle. The answered helper idles the main looper and compares the web view's last
 * loaded javascript: URL, so only the latest answer of each step can be seen.
 */
package nordabex.com.tdc

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.widget.EditText

import java.net.URL

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import nordabex.com.tdc.activity.MainActivity
import nordabex.com.tdc.activity.SingleFragmentActivity
import nordabex.com.tdc.fragment.SingleFragment
import nordabex.com.tdc.fragment.WebViewHelper
import nordabex.com.tdc.receiver.MyBroadcastReceiver
import nordabex.com.tdc.util.MessageEvent

class BridgeTest : AppTest() {
    /**
     * A minimal WebResourceRequest for calling the web view client directly; mainFrame decides
     * whether a failure counts for the whole page.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun startPageOpensAScreenWhoseBackGoesToThePageOnlyWhenOverridden() {
        val activity = open()
        // The immerse flag travels in the intent, so building the started screen gives a
        // transparent status bar and loads the path against the server base.
        bridge.startPage("/html/next.html", true)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("/html/next.html", next.getStringExtra("webpage"))
        val immersive = Robolectric.buildActivity(SingleFragmentActivity::class.java, next).setup().get()
        assertEquals(Color.TRANSPARENT, immersive.window.statusBarColor)
        assertEquals(TestServer.base + "/html/next.html", shadowOf(immersive.frag.web).lastLoadedUrl)

        // After overrideBack, Back is sent to the page as an answer and the screen stays open.
        bridge.overrideBack()
        activity.onBackPressed()
        answered("onResult('', 'overrideBack')")
        assertFalse(activity.isFinishing)

        // Without overrideBack, Back finishes the screen with an empty result string.
        val plain = open()
        plain.onBackPressed()
        assertTrue(plain.isFinishing)
        assertEquals("", shadowOf(plain).resultIntent.getStringExtra("result"))

        val closed = open()
        // closePage finishes with RESULT_OK and hands its argument back as the result extra.
        bridge.closePage("done")
        assertEquals(Activity.RESULT_OK, shadowOf(closed).resultCode)
        assertEquals("done", shadowOf(closed).resultIntent.getStringExtra("result"))
    }

    @Test
    fun dialogsAnswerThePage() {
        open()
        bridge.toast("hi")
        assertEquals("hi", ShadowToast.getTextOfLatestToast())

        // Clicking a dialog's button answers the page: alert answers true, and the negative button
        // of confirm answers false.
        bridge.alert("message", "title", "OK")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        answered("onResult(true, 'alert')")

        bridge.confirm("sure?", "title", "yes", "no")
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        answered("onResult(false, 'confirm')")

        bridge.prompt("title", "a b", "name")
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        val edit = prompt.findViewById<EditText>(R.id.edit)!!
        assertEquals("a b", edit.text.toString())
        // The text becomes "a b'c". A first URL encoding gives a+b%27c and a second gives
        // a%2Bb%2527c, which is the expected answer.
        edit.append("'c")
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // encoded twice, so that no quote of the text ends the script's string
        answered("onResult('a%2Bb%2527c', 'prompt')")
        // Cancelling a prompt answers false rather than a string.
        bridge.prompt("title", "", "name")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        answered("onResult(false, 'prompt')")

        // The action sheet answers with the index of the clicked item.
        bridge.actionSheet("[\"camera\",\"album\"]")
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(1)
        answered("onResult(1, 'actionSheet')")
    }

    @Test
    fun pageControlReloadsScrollsAndFocuses() {
        open()
        // replacePage loads the path against the server base at once.
        bridge.replacePage("/html/other.html")
        assertEquals(TestServer.base + "/html/other.html", page.lastLoadedUrl)
        // refreshPage reloads the URL set by changeCurrentUrl, and a full URL is not prefixed with
        // the base.
        bridge.changeCurrentUrl("https://elsewhere.example/x.html")
        bridge.refreshPage()
        assertEquals("https://elsewhere.example/x.html", page.lastLoadedUrl)

        frag.web.scrollTo(0, 300)
        bridge.scroll2Top()
        assertEquals(0, frag.web.scrollY)

        bridge.requestKeoard()
        assertTrue(shadowOf(app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isSoftInputVisible)
    }

    @Test
    fun pullToRefreshReloadsOnlyWhenEnabled() {
        open()
        val layout = frag.view as SwipeRefreshLayout
        // One gesture drags 390 pixels down from y=10, and frames then lets the indicator animate
        // as it would on a device.
        fun pull() {
            val t = SystemClock.uptimeMillis()
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
            }
            frames(screen.get())
        }
        // Refresh starts disabled, so the first pull leaves the layout idle.
        pull()
        assertFalse(layout.isRefreshing)
        bridge.changeRefreshEnable(true)
        pull()
        assertTrue(layout.isRefreshing)
        // the indicator's animation, which the display would end, hands the pull on
        bridge.fragment.executeJS("ybLifeCircle.none()")
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // executeJS replaced the last loaded URL, so seeing the page URL here shows that onRefresh
        // loaded the page again.
        assertEquals(TestServer.base + "/html/page.html", page.lastLoadedUrl)
        // The refreshing state ends on its own within two seconds of the clock.
        idleFor(2000)
        assertFalse(layout.isRefreshing)
    }

    @Test
    fun homeScreenTabsAndDrawerFollowThePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val knife = shadowOf(main.getFragment().web).getJavascriptInterface("androidJS") as SingleFragment.JavascriptKnife
        // changeTab moves both the home screen's index and the selected bottom item; tab 3 maps to
        // R.id.menu3.
        knife.changeTab(3)
        idle()
        assertEquals(3, main.currentIndex)
        assertEquals(R.id.menu3, main.bottom.selectedItemId)

        // The drawer animates, so frames runs the clock before the drawer's state is read.
        knife.toggleLeftMenu(true)
        frames(main)
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START))
        knife.toggleLeftMenu(false)
        frames(main)
        assertFalse(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START))
    }

    @Test
    fun storageUserAndLifecycleReachThePage() {
        val screen = open()
        // setStorage takes parallel JSON arrays of keys and values. getStorage answers in the
        // order asked, with "" for a key that was never set.
        bridge.setStorage("[\"uid\",\"city\"]", "[\"u9\",\"杭州\"]")
        bridge.getStorage("[\"city\",\"uid\",\"none\"]")
        answered("onResult([\"杭州\",\"u9\",\"\"], 'getStorage')")

        // injectUid passes the uid that setStorage stored just above.
        frag.injectUid()
        answered("injectUid('u9', '1.7')")
        // Full progress answers onLoad, and pausing and resuming the screen answer onHide and
        // onShow.
        page.webChromeClient.onProgressChanged(frag.web, 100)
        answered("onLoad()")
        this.screen.pause()
        answered("onHide()")
        this.screen.resume()
        answered("onShow()")
        assertTrue(screen.frag.loadFinish)
    }

    @Test
    fun libraryFilesComeFromTheAssetsAndFailuresShowTheErrorPage() {
        open()
        val client = page.webViewClient
        // Mixed content runs in compatibility mode, so some http resources may load in https
        // pages.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, frag.web.settings.mixedContentMode)
        // A request for each library file name, here on another host, is answered locally, with a
        // CSS or script MIME type chosen by extension.
        for (name in WebViewHelper.libFileNames) {
            val response = client.shouldInterceptRequest(frag.web, request("https://cdn.example/lib/$name"))!!
            assertEquals(if (name.endsWith(".css")) "text/css" else "text/javascript", response.mimeType)
            assertTrue(name, response.data.readBytes().size > 1000)
        }
        // A picture at the picture host's address is served with the same bytes the local server
        // has for that path.
        val picture = client.shouldInterceptRequest(frag.web, request("http://static.imagehost.example/files/ad.png", false))!!
        assertEquals(URL(TestServer.base + "/files/ad.png").readBytes().toList(), picture.data.readBytes().toList())

        // A failing sub-resource leaves the page loaded; only a main-frame failure switches to the
        // bundled error page.
        client.onReceivedError(frag.web, request(TestServer.base + "/html/sub.js", false), null)
        assertEquals(TestServer.base + "/html/page.html", page.lastLoadedUrl)
        client.onReceivedError(frag.web, request(TestServer.base + "/html/page.html"), null)
        assertEquals("file:///android_asset/html/error.html", page.lastLoadedUrl)
        assertTrue(app.assets.open("html/error.html").reader().readText().contains("<html"))
    }

    @Test
    fun pushOpensItsPageAndNewMessagesReachEveryListener() {
        // A notification tap whose extra has a webview field opens that page; without the field,
        // the home screen opens.
        val opened = Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.packageName)
        app.sendBroadcast(opened.putExtra("cn.jpush.android.EXTRA", "{\"webview\":\"/html/notice.html\"}"))
        idle()
        val notice = shadowOf(app).nextStartedActivity
        assertEquals(SingleFragmentActivity::class.java.name, notice.component!!.className)
        assertEquals("/html/notice.html", notice.getStringExtra("webpage"))
        app.sendBroadcast(opened.putExtra("cn.jpush.android.EXTRA", "{}"))
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // With a signed-in user and a home screen open, a received chat message answers onMessage
        // on the page that called registerNewMsg. The badge of 5 on the second bottom item comes
        // later from another thread, hence waitFor.
        signIn("u1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        open()
        bridge.registerNewMsg()
        val message = Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.packageName)
        app.sendBroadcast(message.putExtra("cn.jpush.android.EXTRA", "{\"chat\":1}"))
        idle()
        answered("onMessage()")
        waitFor("chat badge") { main.bottom.getBottomNavigationItemView(1).find("5") != null }
    }

    @Test
    fun phoneClipboardBrowserAndWeixin() {
        val activity = open()
        bridge.callphone("10086")
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:10086", it.dataString)
        }
        bridge.copyMsg("copied")
        assertEquals("copied", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        bridge.openBrowser("https://example.com/a")
        assertEquals("https://example.com/a", shadowOf(activity).nextStartedActivity.dataString)
        bridge.openWeixin()
        assertEquals("weixin://", shadowOf(activity).nextStartedActivity.dataString)
    }

    /**
     * Records the message of the last MessageEvent that EventBus delivers.
     */
    class Listener {
        var heard = ""

        @Subscribe
        fun on(event: MessageEvent) {
            heard = event.message
        }
    }

    @Test
    fun broadcastPostsCallbackImages() {
        // Sent an explicit intent with no action, the receiver posts a MessageEvent whose message
        // is callbackImages; the listener is unregistered only after idle, so the delivery counts.
        val listener = Listener()
        EventBus.getDefault().register(listener)
        app.sendBroadcast(Intent(app, MyBroadcastReceiver::class.java))
        idle()
        EventBus.getDefault().unregister(listener)
        assertEquals("callbackImages", listener.heard)
    }
}
