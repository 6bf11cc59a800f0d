package nordabex.com.tdc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import java.net.URL

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import me.panpf.sketch.SketchImageView
import nordabex.com.tdc.activity.EntryActivity
import nordabex.com.tdc.activity.MainActivity
import nordabex.com.tdc.activity.SingleFragmentActivity
import nordabex.com.tdc.activity.SplashActivity
import nordabex.com.tdc.fragment.SplashFragment

class NativeScreensTest : AppTest() {

    private fun main(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return main
    }

    /**
     * Finds a view in the bottom item at index tab whose text equals badge's current text, or
     * null. Because badge holds the latest count, an earlier tab is checked by its text instead,
     * as on tab 3 below.
     */
    private fun MainActivity.badgeOn(tab: Int) = bottom.getBottomNavigationItemView(tab).find(badge.text.toString())

    @Test
    fun adShowsCountsDownAndOpensItsPage() {
        val entry = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        val image = entry.findViewById<SketchImageView>(R.id.image)
        waitFor("ad picture") { image.drawable != null }
        val label = entry.findViewById<TextView>(R.id.text)
        assertEquals(View.VISIBLE, label.visibility)
        // One second after the picture loads, the label reads 2s. In the next test the screen is
        // still open at 2000 ms and closed about 1000 ms later, which fits a count from 3s.
        idleFor(1000)
        assertEquals("剩余：2s", label.text.toString())

        image.performClick()
        val page = shadowOf(entry).nextStartedActivity
        assertEquals(SingleFragmentActivity::class.java.name, page.component!!.className)
        assertEquals("/html/ad.html", page.getStringExtra("webpage"))
        // getBooleanExtra defaults to true here, so this check proves immerse was passed as false
        // and not left out.
        assertFalse(page.getBooleanExtra("immerse", true))
        assertTrue(entry.isFinishing)
    }

    @Test
    fun adLabelClosesAndCountdownEnds() {
        val tapped = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        waitFor("ad label") { tapped.findViewById<View>(R.id.text).visibility == View.VISIBLE }
        tapped.findViewById<View>(R.id.text).performClick()
        assertTrue(tapped.isFinishing)

        val waited = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        waitFor("ad label") { waited.findViewById<View>(R.id.text).visibility == View.VISIBLE }
        idleFor(2000)
        assertFalse(waited.isFinishing)
        // each change on screen (label shown, picture, 2s, 1s) may wait for the next frame, which moves the clock on
        idleFor(1000 + 4 * ShadowChoreographer.getFrameDelay().toMillis())
        assertTrue(waited.isFinishing)
    }

    @Test
    fun adScreenClosesWhenTheServerIsDown() {
        // Moves the app off the test server so the ad request fails; each poll below then moves
        // the clock on 500 ms.
        app.base = "http://127.0.0.1:9"
        val entry = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        waitFor("closing") { idleFor(500); entry.isFinishing }
        assertEquals(View.GONE, entry.findViewById<View>(R.id.text).visibility)
    }

    @Test
    fun guideShowsOncePerVersionAndItsLastPageEnters() {
        val first = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        idleFor(1000)
        // Only the first launch starts the guide; a second launch in the same test starts nothing.
        assertEquals(SplashActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        val again = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        idleFor(1000)
        assertNull(shadowOf(again).nextStartedActivity)

        val guide = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.guide_container)
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 2
        idle()
        val pages = guide.supportFragmentManager.fragments.map { it as SplashFragment }
        // hasFinish marks the last page: the other pages hide the entry button, and single()
        // requires exactly one page with the flag.
        assertEquals(View.GONE, pages.first { !it.hasFinish }.view!!.findViewById<View>(R.id.entry).visibility)
        val enter = pages.single { it.hasFinish }.view!!.find("进入")!!
        assertEquals(View.VISIBLE, enter.visibility)
        enter.performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun badgesShowTheSignedInUsersCounts() {
        val main = main()
        // Signing in after start-up and then asking again shows that both counts use u1: 2 on the
        // cart tab (3) and 5 on the chat tab (1).
        signIn("u1")
        main.updateCartCount()
        waitFor("cart count") { main.badgeOn(3)?.text == "2" }
        main.updateChatCount()
        waitFor("chat count") { main.badgeOn(1)?.text == "5" }
        assertNotNull(main.bottom.getBottomNavigationItemView(3).find("2"))
        (main.getFragment().JavascriptKnife()).setTabNumber(2, 7)
        idle()
        assertEquals("7", main.badgeOn(2)!!.text)
    }

    @Test
    fun nothingIsAskedWhileNoUserIsSignedIn() {
        val main = main()
        main.updateCartCount()
        main.updateChatCount()
        idleFor(1000)
        // With nobody signed in, the badge view still has no parent a second later.
        assertNull(main.badge.parent)
    }

    @Test
    fun pushIdIsBoundToTheUser() {
        // Signing in before MainActivity starts lets start-up bind this install's registration id
        // to u1, which the server's list for u1 must come to hold.
        signIn("u1")
        main()
        val id = JPushInterface.getRegistrationID(app)
        waitFor("push id on the server") { URL(TestServer.base + "/user/jpushid?user=u1").readText().contains(id) }
    }

    private fun tapLastTab(main: MainActivity, times: Int) = repeat(times) { main.bottom.selectedItemId = R.id.menu4 }

    @Test
    fun nineQuickTapsOpenTheServerDialog() {
        val main = main()
        tapLastTab(main, 6)
        // Thread.sleep passes real time, not scheduler time. It splits the 12 taps into two runs
        // of 6, and neither run opens the dialog.
        Thread.sleep(1000)
        tapLastTab(main, 6)
        assertNull(ShadowDialog.getLatestDialog())

        tapLastTab(main, 10)
        val dialog = ShadowDialog.getLatestDialog()!!
        val edit = dialog.findViewById<TextView>(R.id.prompt_et)
        assertEquals(TestServer.base, edit.text.toString())
        // Confirming saves the new address to app.base and the "ip" preference, restarts
        // MainActivity and finishes this one.
        edit.text = "http://127.0.0.1:8090"
        dialog.window!!.decorView.find("确定")!!.performClick()
        assertEquals("http://127.0.0.1:8090", app.base)
        assertEquals("http://127.0.0.1:8090", prefs.getString("ip", ""))
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)

        // app.base is still the address set above, so ending at app.defaultBase shows that the
        // 设为服务器IP button resets it.
        val other = main()
        tapLastTab(other, 10)
        ShadowDialog.getLatestDialog().window!!.decorView.find("设为服务器IP")!!.performClick()
        assertEquals(app.defaultBase, app.base)
    }

    @Test
    fun backTwiceWithinOneAndAHalfSecondsLeaves() {
        val main = main()
        main.onBackPressed()
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast())
        // A 1600 ms wait passes the window, so the next press only warns again; the third press,
        // right after it, leaves.
        Thread.sleep(1600)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun openurlLinkOpensThatPage() {
        val main = main(Intent(Intent.ACTION_VIEW, Uri.parse("tdc://open?openurl=" + Uri.encode("/html/good.html?id=3"))))
        // Start-up may start other activities too, so every started intent is drained;
        // generateSequence stops at the first null.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        val page = started.single { it.component!!.className == SingleFragmentActivity::class.java.name }
        assertEquals("/html/good.html?id=3", page.getStringExtra("webpage"))
    }
}
