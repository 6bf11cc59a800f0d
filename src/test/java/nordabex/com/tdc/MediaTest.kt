/*
 * Checks the picture, video and spreadsheet bridge calls end to end. Files are written into the
 * local server's folder and the bridge is called; the test then waits for saved files in
 * Pictures/tdc, for started share or view screens, or for the page's answer. Work finishes on
 * other threads, so most checks go through waitFor or started rather than a single idle.
 */
package nordabex.com.tdc

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.support.v4.view.ViewPager
import android.webkit.WebView

import cn.jzvd.JZVideoPlayer
import com.liulishuo.filedownloader.services.FileDownloadService

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

import me.panpf.sketch.SketchImageView
import nordabex.com.tdc.activity.ViewPagerActivity

class MediaTest : AppTest() {
    /**
     * The files saved into the shared Pictures/tdc folder; empty when the folder is missing.
     */
    private val saved get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tdc").listFiles().orEmpty().toList()

    /**
     * Publishes bytes under a name on the local server (by default the stub picture) and returns
     * its URL.
     */
    private fun served(name: String, bytes: ByteArray = File("stubs/api-server/files/ad.png").readBytes()): String {
        File(TestServer.files, name).writeBytes(bytes)
        return "${TestServer.base}/files/$name"
    }

    /**
     * Waits for the next started screen, because some bridge calls start it only after work on
     * another thread.
     */
    private fun started(): Intent {
        lateinit var intent: Intent
        waitFor("a started screen") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent
    }

    /**
     * Every test runs with storage read and write permission granted.
     */
    @Before
    fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Test
    fun pictureViewerSwipesClosesOnTapAndSavesOnLongPress() {
        val pictures = listOf(served("v1.png"), served("v2.png"))
        // imgDetail takes a JSON array of URLs and the index to show first.
        open().let { bridge.imgDetail("[\"${pictures[0]}\",\"${pictures[1]}\"]", 1) }
        val viewer = Robolectric.buildActivity(ViewPagerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pager = viewer.findViewById<android.view.ViewGroup>(R.id.convenientBanner).getChildAt(0) as ViewPager
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        idle()
        val shown = (0 until pager.childCount).map { pager.getChildAt(it) as SketchImageView }
        waitFor("pictures") { shown.all { it.drawable != null } }

        // A long press opens a menu whose first item saves the picture; choosing it writes one
        // file, and a plain tap closes the viewer.
        shown[0].performLongClick()
        val menu = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertEquals("保存图片", menu.listView.adapter.getItem(0))
        menu.listView.performItemClick(null, 0, 0)
        waitFor("saved picture") { saved.size == 1 }
        shown[0].performClick()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun savePhotoUrlSavesEachPictureThenAnswers() {
        open()
        // savePhotoUrl takes comma-separated URLs, saves them one after another, and answers once
        // after the last.
        bridge.savePhotoUrl(served("s1.png") + "," + served("s2.png"))
        waitForAnswer("onResult('download', 'savePhotoUrl')")
        assertEquals(2, saved.size)

        // A plain file now stands where the folder should be, yet an answer must still come.
        // executeJS("") first changes the last loaded URL, so the wait cannot pass on the earlier
        // answer.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tdc").apply { deleteRecursively() }.writeText("")
        frag.executeJS("")
        bridge.savePhotoUrl(served("s3.png"))
        waitForAnswer("onResult('download', 'savePhotoUrl')")
    }

    @Test
    fun picturesAreSharedThroughTheChooserOrToWechat() {
        open()
        page.webChromeClient.onProgressChanged(frag.web, 100)
        // Two URLs become one chooser that carries both pictures; the answer comes only after the
        // screen is left and shown again.
        bridge.shareImageWithCallback(served("c1.png") + "," + served("c2.png"))
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(2, share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        screen.pause().stop()
        screen.restart().start().resume()
        answered("onResult('finish', 'shareImageWithCallback')")

        // Target 0 sends one picture straight to the WeChat package, and target 1 still answers
        // finish even though one of its files is missing.
        bridge.shareImagesWithTarget(served("w1.png"), 0)
        val wechat = started()
        assertEquals("com.tencent.mm", wechat.`package`)
        assertEquals(1, wechat.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        bridge.shareImagesWithTarget(served("w2.png") + ",${TestServer.base}/files/none.png", 1)
        waitForAnswer("onResult('finish', 'shareImagesWithTarget')")
    }

    @Test
    fun sharePageHandsTitlePictureAndLinkToTheSharePanel() {
        open()
        // The share panel here is an AlertDialog that shows the title and a message holding the
        // link and the picture's name.
        bridge.sharepage("好物", "http://static.imagehost.example/files/ad.png", "https://shop.example/g/1")
        waitFor("share panel") { ShadowDialog.getLatestDialog() != null }
        val panel = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        assertEquals("好物", panel.title)
        assertTrue(panel.message.contains("https://shop.example/g/1") && panel.message.contains("ad.png"))
    }

    @Test
    fun videoIsSavedWithProgressSharedAndPlayed() {
        // The downloader's service is bound in-process and storage space is registered, so the
        // video download can run under Robolectric.
        val service = Intent(app, FileDownloadService.SeparateProcessService::class.java)
        val binder = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, service).create().get().onBind(service)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FileDownloadService.SeparateProcessService::class.java), binder)
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 100000, 100000, 100000)
        // A 3,000,000 byte file, so the download reports progress along the way.
        val video = served("clip.mp4", ByteArray(3_000_000) { it.toByte() })

        val activity = open()
        val knife = bridge
        val answers = mutableListOf<String>()
        // Replacing the web view records every loaded URL, because later answers overwrite the
        // progress answers.
        frag.web = object : WebView(activity) {
            override fun loadUrl(url: String) {
                answers += url
                super.loadUrl(url)
            }
        }
        knife.saveVideo(video)
        waitFor("video", clockStep = 50) { answers.lastOrNull() == "javascript:ybLifeCircle.onResult('download', 'saveVideo')" }
        // Progress answers look like onResult('progress%253A42', ...); the double-encoded colon is
        // cut away, and each number must lie in 0..100.
        val progress = answers.filter { it.startsWith("javascript:ybLifeCircle.onResult('progress%253A") }
            .map { it.substringAfter("%253A").substringBefore("'").toInt() }
        assertTrue(progress.isNotEmpty() && progress.all { it in 0..100 })
        // A second save of the same video must answer again.
        knife.fragment.executeJS("")
        knife.saveVideo(video)
        waitForAnswer("onResult('download', 'saveVideo')")

        knife.shareVideo(video)
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", share.type)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)

        // Marking the Wi-Fi tip as shown keeps its dialog from interrupting playback.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true
        knife.playVideo("片头", video)
        idle()
        Thread.sleep(400) // the player ignores Back in its first 300 ms
        // The first Back leaves the player and keeps the screen; the second finishes it.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun spreadsheetOpensInAViewerOnceDownloadedAndIsShared() {
        val sheet = served("report.xlsx", "PK sheet".toByteArray())
        open()
        // With a plain file at storage/tdc, the spreadsheet cannot be stored and no viewer starts.
        File(storage, "tdc").apply { parentFile.mkdirs() }.writeText("")
        bridge.openExcel(sheet)
        Thread.sleep(1000)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        File(storage, "tdc").delete()
        bridge.openExcel(sheet)
        val view = started()
        // The viewer gets a content URI of the downloaded bytes. Opening the same sheet again
        // reuses that URI, and shareExcel shares it too.
        assertEquals("application/vnd.ms-excel", view.type)
        assertEquals("content", view.data!!.scheme)
        assertEquals("PK sheet", app.contentResolver.openInputStream(view.data!!)!!.reader().readText())
        bridge.openExcel(sheet)
        assertEquals(view.data, started().data)

        bridge.shareExcel(sheet)
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(view.data, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
