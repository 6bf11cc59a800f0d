/*
 * Tests for the native features the web page reaches through its bridge: camera scanning, the
 * order-sorting scanner, picture upload, Alipay and WeChat pay, and third-party login. A test
 * calls a bridge method and plays the part of the started activity or outside app. It then checks
 * what reaches the page, mostly an onResult(value, 'method') call whose value is URL-encoded
 * twice.
 */
package nordabex.com.tdc

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.tencent.mm.opensdk.modelpay.PayResp
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CaptureFragment

import java.io.File
import java.net.URL
import java.net.URLDecoder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import nordabex.com.tdc.activity.ScancodeActivity2
import nordabex.com.tdc.wxapi.WXPayEntryActivity

class ScanPayTest : AppTest() {

    @Test
    fun scancodeAsksForTheCameraThenHandsThePageTheText() {
        val activity = open()
        bridge.scancode()
        // Robolectric records the permission request but sends no answer. The test grants the
        // camera and calls the fragment's handler itself, with request code 345.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        frag.onRequestPermissionsResult(345, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))

        // Once the camera is granted, scanning starts CaptureActivity for a result, and the
        // decoded text is fed straight to its fragment.
        val scan = shadowOf(activity).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).setup().get()
        (scanner.supportFragmentManager.findFragmentById(CaptureActivity.CONTAINER_ID) as CaptureFragment).onDecoded("HELLO 1")
        assertTrue(scanner.isFinishing)
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // The text arrives encoded twice: "HELLO 1" becomes "HELLO+1" and then "HELLO%2B1".
        answered("onResult('HELLO%2B1', 'scancode')")
    }

    @Test
    fun sortingScannerLooksOrdersUpAndConfirmsSorting() {
        // The camera is granted up front, so scancode2 starts ScancodeActivity2 without a
        // permission round.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open()
        bridge.scancode2()
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ScancodeActivity2::class.java.name, scan.component!!.className)
        val sorter = Robolectric.buildActivity(ScancodeActivity2::class.java, scan).setup().get()
        val panel = sorter.findViewById<View>(R.id.scan_rl)
        fun text(id: Int) = sorter.findViewById<TextView>(id).text.toString()

        // The decoded barcode is looked up on the server. The panel then shows the order's code
        // and shop, style number and sold count, and keeps the order id for confirming.
        sorter.captureFragment!!.onDecoded("6909876543210")
        waitFor("order") { panel.visibility == View.VISIBLE }
        assertEquals("编码：S002    二号店", text(R.id.scan_tv_goodid))
        assertEquals("款号：K2018-002", text(R.id.scan_tv_kuanhao))
        assertEquals("此款售出件数：3", text(R.id.scan_tv_soldno))
        assertEquals("5b7a1c2e9f1d3a0012a4e002", sorter.orderId)
        sorter.findViewById<View>(R.id.scan_tv_confirm).performClick()
        waitFor("sorting") { panel.visibility == View.GONE }
        assertEquals("分拣成功", ShadowToast.getTextOfLatestToast())

        // Scanning the sorted order again, then an unknown code, each shows a dialog with its
        // message. The positive button (-1) closes it, and the panel stays hidden.
        for ((code, message) in listOf("6909876543210" to "该订单已分拣", "000" to "未找到该条码的订单")) {
            sorter.captureFragment!!.onDecoded(code)
            waitFor(message) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == message }
            (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(-1).performClick()
            idle()
        }
        assertEquals(View.GONE, panel.visibility)

        // A failed lookup only shows a toast. After the address is restored, another code opens
        // the panel again.
        app.base = "http://127.0.0.1:9"
        sorter.captureFragment!!.onDecoded("6909876543210")
        waitFor("failure") { ShadowToast.getTextOfLatestToast() == "查询失败" }
        app.base = TestServer.base
        sorter.captureFragment!!.onDecoded("6901234567890")
        waitFor("next order") { panel.visibility == View.VISIBLE }
    }

    @Test
    fun chosenPictureIsUploadedAndItsAddressHandedToThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = open()
        val picture = File(app.cacheDir, "picked.png").apply { writeBytes(File("stubs/api-server/files/ad.png").readBytes()) }
        // Round one picks an existing copy of a real PNG and expects it to be uploaded. Round two
        // picks a file that was never written and expects an empty address.
        for ((uri, uploaded) in listOf(Uri.fromFile(picture) to true, Uri.fromFile(File(app.cacheDir, "gone.png")) to false)) {
            // An empty script first replaces the page's last loaded URL, so the wait below cannot
            // match the previous round's answer.
            bridge.fragment.executeJS("")
            bridge.chooseImage()
            idle()
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, pick.intent.action)
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
            waitFor("picture address") { page.lastLoadedUrl.contains("'chooseImage'") }
            // The address sits between (' and the next quote and is decoded twice. Fetched back,
            // it must give the picked file's bytes.
            val address = URLDecoder.decode(URLDecoder.decode(page.lastLoadedUrl.substringAfter("('").substringBefore("'"), "utf-8"), "utf-8")
            if (uploaded) assertEquals(picture.readBytes().toList(), URL(address).readBytes().toList()) else assertEquals("", address)
        }
    }

    @Test
    fun alipayAnswersNotPaidAndWechatsReplyReachesThePage() {
        open()
        bridge.invokePay("app_id=2018&biz_content=%7B%7D&sign=x", "alipay")
        waitForAnswer("onResult(false, 'invokePay')")

        for ((errCode, paid) in listOf(0 to true, -2 to false)) {
            bridge.fragment.executeJS("")
            bridge.invokePay("{\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"packageValue\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}", "wx")
            idle()
            // WeChat's answer, as WeChat sends it
            val answer = Intent(app, WXPayEntryActivity::class.java).putExtras(android.os.Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) })
                    .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", 5)
                    .putExtra("_mmessage_content", "pay").putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("pay", 1, "com.tencent.mm"))
            // WXPayEntryActivity has finished by the end of setup; errCode 0 must reach the page
            // as true and -2 as false.
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, answer).setup().get().isFinishing)
            answered("onResult($paid, 'invokePay')")
        }
    }

    @Test
    fun thirdLoginTellsThePageItIsNotSignedIn() {
        open()
        // Platform.showUser answers with onCancel, so the page gets an empty string for
        // thirdLogin.
        bridge.thirdLogin(0)
        waitForAnswer("onResult('', 'thirdLogin')")
    }
}
