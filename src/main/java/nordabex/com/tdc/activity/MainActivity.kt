/*
 * Hosts the main screen: a five-tab bottom bar whose tabs each show a web page in a
 * SingleFragment, plus a locked left drawer with a store page. Tab selection, from taps or from a
 * "changeTab" EventBus event, goes through the bar's listener into changePage, which keeps one
 * fragment per tab and records the visible one in currentFragment. Tab badges come from server
 * counts (cart on tab 3, chat on tab 1) and from "setTabNumber" events. onCreate must run
 * changePage(0) before anything reads currentFragment, and onDestroy undoes its EventBus and
 * NewMsgCallback registrations.
 */
package nordabex.com.tdc.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast

import cn.jpush.android.api.JPushInterface
import cn.jzvd.JZVideoPlayer

import com.alibaba.fastjson.JSONObject
import com.hmy.popwindow.PopItemAction
import com.hmy.popwindow.PopWindow
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.loopj.android.http.RequestParams
import com.tencent.stat.MtaSDkException
import com.tencent.stat.StatService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.defaultSharedPreferences

import q.rorbin.badgeview.QBadgeView

import nordabex.com.tdc.R
import nordabex.com.tdc.application.App
import nordabex.com.tdc.fragment.SingleFragment
import nordabex.com.tdc.util.HttpResp
import nordabex.com.tdc.util.HttpUtils
import nordabex.com.tdc.util.MessageEvent
import nordabex.com.tdc.util.NewMsgCallback
import nordabex.com.tdc.util.UserUtil
import nordabex.com.tdc.util.startPage

class MainActivity : BaseActivity() {
    /**
     * Time of the previous counted tap and the run of quick taps, both used only by showChangeIP.
     */
    var changeTime = 0L
    var count = 0
    /**
     * Time of the last back press that showed the exit toast.
     */
    var backTime = 0L

    lateinit var bottom: BottomNavigationViewEx
    lateinit var badge: QBadgeView
    /**
     * One badge per tab position, so a tab is bound to a single badge view however often its
     * number changes.
     */
    val badges = HashMap<Int, QBadgeView>()
    /**
     * Kept in a field so onDestroy removes the same lambda instance that onCreate added.
     */
    lateinit var newMsgCallback: () -> Unit

    /**
     * Reads a lateinit field, so it throws if called before the first changePage.
     */
    override fun getFragment(): SingleFragment = currentFragment

    /**
     * Indexed by tab position in the same order as menu0 to menu4; only the last page carries the
     * app version as a query parameter.
     */
    val pages = arrayOf("/html/home.html",
            "/html/kefu.html",
            "/html/discovery.html",
            "/html/cart.html",
            "/html/mine.html?version=${App.instance.version}")

    lateinit var currentFragment: SingleFragment
    lateinit var leftmenu: SingleFragment
    var prevMenu: MenuItem? = null
    var currentIndex = -1
    val fragments = mutableMapOf<Int, SingleFragment>()
    /**
     * Lazy because the view exists only after setContentView in onCreate.
     */
    val drawer by lazy { findViewById(R.id.drawer_layout) as DrawerLayout }

    /**
     * Opening works from code even though onCreate locks the drawer closed against swipes.
     */
    fun openDrawer(bool: Boolean) {
        if (bool) {
            drawer.openDrawer(Gravity.START)
        } else {
            drawer.closeDrawers()
        }
    }

    /**
     * Sticky and main-thread, so an event posted before registration is still delivered and the
     * views are touched on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.message) {
            "setTabNumber" -> addBadgeAt(event.index!!, event.count!!)
            "updateCartCount" -> updateCartCount()
            "updateChatCount" -> updateChatCount()
            "changeTab" -> {
                // Setting the selected id runs the bar's listener, so the switch goes through
                // changePage; unknown indexes fall back to the first tab.
                bottom.selectedItemId = when (event.index) {
                    0 -> R.id.menu0
                    1 -> R.id.menu1
                    2 -> R.id.menu2
                    3 -> R.id.menu3
                    4 -> R.id.menu4
                    else -> R.id.menu0
                }
            }
            else -> {

            }
        }
    }

    fun changePage(index: Int) {
        // Runs before the early return, so taps on the tab that is already current still count
        // toward the hidden dialog.
        showChangeIP()
        if (index == currentIndex) return
        currentIndex = index
        prevMenu?.isChecked = false
        prevMenu = bottom.menu.getItem(index)
        prevMenu?.isChecked = true

        val transaction = supportFragmentManager.beginTransaction()
        // Hides every fragment created so far, then shows or creates only the requested one;
        // fragments are never removed, so each page keeps its state between tab switches.
        fragments.values.forEach {
            transaction.hide(it)
        }
        var fragment = fragments[index]
        if (fragment != null) {
            transaction.show(fragment)
        } else {
            fragment = SingleFragment.newInstance(pages[index])
            fragments[index] = fragment
            transaction.add(R.id.main_frame, fragment)
        }
        transaction.commit()
        currentFragment = fragment
    }

    // Nine quick taps on the last tab open a dialog for changing the server address
    fun showChangeIP() {
        // Counts only while the last tab is already current. Because changeTime starts at 0, the
        // first tap resets count to 0, so the dialog needs that tap plus nine more, each within
        // 1000 ms of the one before; a slower gap starts over.
        if (currentIndex == 4) {
            val cu = System.currentTimeMillis()
            if (cu - changeTime < 1000) {
                count++
                if (count == 9) {
                    val view = View.inflate(this, R.layout.pop_alert_prompt, null)
                    val editText = view.findViewById<EditText>(R.id.prompt_et)
                    editText.setText(App.instance.base)
                    editText.setSelection(editText.text.length)
                    PopWindow
                            .Builder(this)
                            .setStyle(PopWindow.PopWindowStyle.PopAlert)
                            .setTitle("设置IP")
                            .addContentView(view)
                            .setIsShowCircleBackground(true)
                            .addItemAction(PopItemAction("确定", PopItemAction.PopItemStyle.Diy, object : PopItemAction.OnClickListener {
                                override fun onClick() {
                                    // The new address is both saved and applied in memory, then
                                    // the activity restarts itself so every page reloads against
                                    // it.
                                    defaultSharedPreferences.edit()
                                            .putString("ip", editText.text.toString())
                                            .apply()
                                    App.instance.base = editText.text.toString()
                                    startActivity(Intent(this@MainActivity, MainActivity::class.java))
                                    finish()
                                }
                            }))
                            .addItemAction(PopItemAction("设为服务器IP", PopItemAction.PopItemStyle.Diy, object : PopItemAction.OnClickListener{
                                override fun onClick() {
                                    // Restores the built-in default address the same way.
                                    defaultSharedPreferences.edit()
                                            .putString("ip", App.instance.defaultBase)
                                            .apply()
                                    App.instance.base = App.instance.defaultBase
                                    startActivity(Intent(this@MainActivity, MainActivity::class.java))
                                    finish()
                                }
                            }))
                            .show()
                }
            } else {
                count = 0
            }
            changeTime = cu
        }
    }

    override fun onBackPressed() {
        // A press the video player handles, such as leaving full screen, does not count toward
        // exiting.
        if (JZVideoPlayer.backPress()) {
            return
        }
        val cutime = System.currentTimeMillis()
        // Exits only on a second press within 1500 ms: a press at 10000 shows the toast, one at
        // 10900 finishes, one at 12000 shows it again.
        if (cutime > (backTime + 1500)) {
            backTime = cutime
            val toast = Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        } else {
            finish()
        }
    }

    fun addBadgeAt(position: Int, number: Int) {
        // Creates and binds the badge for a position on first use; the badge field ends up
        // pointing at whichever badge was updated last.
        badge = badges.getOrPut(position) { newBadge().also { it.bindTarget(bottom.getBottomNavigationItemView(position)) } }
        badge.setBadgeNumber(number)
    }

    /**
     * The offsets are in dp because the last argument is true.
     */
    fun newBadge() = QBadgeView(this).setBadgeBackgroundColor(resources.getColor(R.color.colorPrimary)).setGravityOffset(12, 2, true) as QBadgeView

    fun updateCartCount() {
        // No request is made without a logged-in user id.
        if(UserUtil.uid.isEmpty()){
            return
        }
        HttpUtils.get("/cart/cartcount?user=${UserUtil.uid}", object : HttpResp() {
            override fun onSuccess(result: JSONObject) {
                // A missing "data" object leaves the badge untouched, while a missing count inside
                // it reads as 0.
                val count = result.getJSONObject("data")?.getIntValue("count")
                count?.let {
                    addBadgeAt(3, it)
                }
            }

            override fun onFailure(error: Throwable) {

            }
        })

    }

    override fun onPause() {
        super.onPause()
        JZVideoPlayer.releaseAllVideos()
    }

    fun updateChatCount() {
        if (UserUtil.uid.isEmpty()) {
            return
        }
        // Same flow as updateCartCount, but the unread chat count goes to tab 1.
        HttpUtils.get("/chat/unreadcount?user=${UserUtil.uid}", object : HttpResp() {
            override fun onSuccess(result: JSONObject) {
                val count = result.getJSONObject("data")?.getIntValue("count")
                count?.let {
                    addBadgeAt(1, it)
                }
            }

            override fun onFailure(error: Throwable) {

            }
        })
    }

    fun bindPushId() {
        // Sends this device's push registration id together with the user id so the server can
        // target the user; the response is not used.
        val jpushRegId = JPushInterface.getRegistrationID(this)
        val params = RequestParams()
        params.put("user", UserUtil.uid)
        params.put("jpushRegId", jpushRegId)
        HttpUtils.put("/user/jpushid", params, object : HttpResp() {
            override fun onSuccess(result: JSONObject) {

            }

            override fun onFailure(error: Throwable) {

            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registered first so sticky events reach onMessageEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this)
        supportActionBar?.hide()

        // The entry screen is launched on top at once while this screen builds underneath.
        startActivity(Intent(this@MainActivity, EntryActivity::class.java))

        bottom = findViewById(R.id.bottom_navigation) as BottomNavigationViewEx
        bottom.enableShiftingMode(false)
        bottom.setIconSize(21f, 21f)
        bottom.setTextVisibility(true)
        bottom.enableItemShiftingMode(false)
        bottom.enableAnimation(false)
        bottom.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.menu0 -> changePage(0)
                R.id.menu1 -> changePage(1)
                R.id.menu2 -> changePage(2)
                R.id.menu3 -> changePage(3)
                R.id.menu4 -> changePage(4)
                else -> changePage(4)
            }
            // Returning true lets the bar mark the chosen item as selected.
            true
        }

        // Gives the field an initial value before any event or count reply reaches addBadgeAt.
        badge = newBadge()

        changePage(0)

        initTencentTongji()

        // The drawer page is loaded now even though the drawer only opens through openDrawer.
        val fragment = SingleFragment.newInstance("/html/store.html")
        supportFragmentManager.beginTransaction()
                .replace(R.id.left_drawer, fragment)
                .commitAllowingStateLoss()

        if (UserUtil.uid != "") {
            bindPushId()
            updateCartCount()
            updateChatCount()
        }
        // New-message notifications refresh the chat badge for as long as this activity lives.
        newMsgCallback = { updateChatCount() }
        NewMsgCallback.addCallback(newMsgCallback)
        checkHasIntentData()
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun checkHasIntentData() {
        // Only the launch intent is checked, for a non-empty "openurl" query parameter, which
        // startPage opens.
        intent?.let {
            val uri = it.data
            uri?.let { u ->
                val openUrl = u.getQueryParameter("openurl")
                openUrl?.let { url ->
                    if (url.isNotEmpty()) {
                        startPage(this, url, false)
                    }
                }
            }
        }
    }

    fun initTencentTongji() {
        try {
            // Starts Tencent analytics; an MtaSDkException leaves startup unaffected.
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.2")


        } catch (e: MtaSDkException) {
            //MTA初始化失败
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        NewMsgCallback.removeCallback(newMsgCallback)
    }
}
