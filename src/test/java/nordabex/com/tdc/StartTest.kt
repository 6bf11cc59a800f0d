/*
 * Checks MainActivity's start: the five bottom-tab titles, the pages loaded in tab 0 and in the
 * left drawer, and the ad screen it starts. It also checks that switching tabs keeps each tab's
 * fragment and hides the others rather than replacing them.
 */
package nordabex.com.tdc

import android.view.View
import android.webkit.WebView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import nordabex.com.tdc.activity.EntryActivity
import nordabex.com.tdc.activity.MainActivity
import nordabex.com.tdc.fragment.SingleFragment

class StartTest : AppTest() {

    /**
     * The last URL loaded into the fragment's web view.
     */
    private fun SingleFragment.loaded() = shadowOf(web).lastLoadedUrl

    @Test
    fun homeScreenShowsFiveTabsAndKeepsEachTabsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val tabs = (0 until main.bottom.menu.size()).map { main.bottom.menu.getItem(it).title.toString() }
        val home = main.getFragment()
        val drawer = main.supportFragmentManager.findFragmentById(R.id.left_drawer) as SingleFragment
        val ad = shadowOf(main).nextStartedActivity.component?.className

        println("Home screen: tabs $tabs; tab 0 page ${home.loaded()}; left drawer ${drawer.loaded()}; started $ad")
        assertEquals(listOf("首页", "客服", "发现", "购物车", "我的"), tabs)
        assertEquals(TestServer.base + "/html/home.html", home.loaded())
        assertEquals(TestServer.base + "/html/store.html", drawer.loaded())
        assertEquals(EntryActivity::class.java.name, ad)

        main.bottom.selectedItemId = R.id.menu2
        idle()
        assertEquals(TestServer.base + "/html/discovery.html", main.getFragment().loaded())
        main.bottom.selectedItemId = R.id.menu0
        idle()
        // Back on tab 0 the same fragment instance shows again, while tab 2's fragment is only
        // hidden.
        assertSame(home, main.getFragment())
        assertEquals(View.VISIBLE, home.view!!.visibility)
        assertEquals(true, main.fragments[2]!!.isHidden)
    }
}
