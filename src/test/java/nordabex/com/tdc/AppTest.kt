package nordabex.com.tdc

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.io.File
import java.util.concurrent.TimeUnit

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf

import nordabex.com.tdc.activity.SingleFragmentActivity
import nordabex.com.tdc.application.App
import nordabex.com.tdc.fragment.SingleFragment

// The API server replacement of stubs/, one for the whole run, with a folder of files to download
object TestServer {
    val files: File = File(System.getProperty("java.io.tmpdir"), "tdc-files-${ProcessHandle.current().pid()}").apply { mkdirs() }
    val storage = File(System.getProperty("java.io.tmpdir"), "tdc-storage-${ProcessHandle.current().pid()}")
    val base: String by lazy {
        val process = ProcessBuilder("python3", "stubs/api-server/server.py", "--port", "0", "--upload-port", "80",
                "--files", files.absolutePath).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val line = process.inputStream.bufferedReader().readLine() ?: fail("the API server did not start").let { "" }
        "http://127.0.0.1:" + line.substringAfter("listening on ").trim()
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: App get() = App.instance
    val storage = TestServer.storage
    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun pointAppAtServer() {
        // bugly's crash handler would end the test JVM on a later uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(null)
        prefs.edit().putString("ip", TestServer.base).commit()
        app.base = TestServer.base
        // one shared storage, as on a device, the same for the whole run (FileProvider keeps its roots)
        storage.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath())
    }

    lateinit var screen: ActivityController<SingleFragmentActivity>
    val frag get() = screen.get().frag
    val page get() = shadowOf(frag.web)
    val bridge get() = page.getJavascriptInterface("androidJS") as SingleFragment.JavascriptKnife

    fun open(webpage: String = "/html/page.html", immerse: Boolean = false): SingleFragmentActivity {
        val intent = Intent(app, SingleFragmentActivity::class.java).putExtra("webpage", webpage).putExtra("immerse", immerse)
        screen = Robolectric.buildActivity(SingleFragmentActivity::class.java, intent).setup()
        idle()
        return screen.get()
    }

    fun answered(js: String) {
        idle()
        assertEquals("javascript:ybLifeCircle.$js", page.lastLoadedUrl)
    }

    // answered the page, as the engine would run it
    fun waitForAnswer(js: String) = waitFor(js) { page.lastLoadedUrl == "javascript:ybLifeCircle.$js" }

    fun signIn(uid: String) = prefs.edit().putString("uid", uid).commit()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))

    // Draws the screen frame by frame while the clock runs, as the display would, so that animations end
    fun frames(activity: Activity, millis: Long = 1000) {
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        repeat((millis / 16).toInt()) {
            idleFor(16)
            activity.window.decorView.draw(canvas)
        }
    }

    // The text view showing this text, anywhere below this view
    fun View.find(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
        else -> null
    }

    // Runs the main looper until the answer from another thread has come
    fun waitFor(what: String, clockStep: Long = 0, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15)
        while (System.nanoTime() < end) {
            idleFor(clockStep)
            if (done()) return
            Thread.sleep(20)
        }
        fail("no $what in time")
    }
}
