package com.cyvivio.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.common.activity.ShowBigImageActivity
import java.io.File
import net.valvarex.webs.jsbridge.BridgeWebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.DataStore

/**
 * Web pages (jobs 76-79): DJWebActivity's bridge commands, the ValvoZa live page, the PDF viewer
 * and the image viewer, from a session made through the app's login against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class WebJobsTest {

    @get:Rule
    val host = AppHost(screensFile = "web-jobs.txt")

    private fun bridgeIn(view: View): BridgeWebView? =
        view as? BridgeWebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bridgeIn(g.getChildAt(it)) } }

    /** What the page's bridge script does for callHandler("executeNative", {command, content, params}). */
    private fun pageSends(web: BridgeWebView, command: String, content: String, params: JSONObject, callbackId: String) {
        val data = JSONObject().put("command", command).put("content", content).put("params", params)
        val queue = JSONArray().put(JSONObject().put("handlerName", "executeNative").put("data", data.toString()).put("callbackId", callbackId))
        web.bridgeWebViewClient.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/")
        web.bridgeWebViewClient.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(queue.toString()))
    }

    /** The reply the app handed to the page's callback [callbackId], if any yet. */
    private fun replyTo(web: BridgeWebView, callbackId: String): String? =
        shadowOf(web).lastLoadedUrl?.takeIf { it.contains("\\\"responseId\\\":\\\"$callbackId\\\"") || it.contains("\"responseId\":\"$callbackId\"") }

    private fun page(main: Activity): Pair<Activity, BridgeWebView> {
        DJWebActivity.start(main, "${host.server.httpUrl}/h5/textLive.html", "文字播报")
        val screen = host.awaitActivity("net.valvarex.webs.ui.WebActivity")
        val web = bridgeIn(screen.window.decorView)!!
        web.bridgeWebViewClient.onPageFinished(web, web.url)
        return screen to web
    }

    private fun backTo(screen: Activity) {
        while (host.top !== screen) {
            host.top!!.finish()
            host.settle(300)
        }
    }

    /** 76: the bridge answers getTradeDate, and its commands open the screens they name. */
    @Test
    fun bridgeCommandsAnswerAndOpenTheirScreens() {
        host.giveRights(host.account().first, "gg_qjss", "gg_dpzb", "hq")
        val main = host.login()
        val (screen, web) = page(main)
        // a day the market is closed (the server's days end before today): the page still gets them
        val daysFile = host.server.data.file("quote/114_2.json")
        val kept = daysFile.readText()
        val closed = try {
            daysFile.writeText(kept.replace(",\n  20261216", ""))
            pageSends(web, "msg", "getTradeDate", JSONObject(), "cb_closed")
            host.waitFor("the days of a closed day") { replyTo(web, "cb_closed") }
        } finally {
            daysFile.writeText(kept)
        }
        assertTrue(closed, closed.contains(DataStore.dated("20261215")) && !closed.contains(DataStore.dated("20261216")))
        pageSends(web, "msg", "getTradeDate", JSONObject(), "cb_days")
        val days = host.waitFor("the trade days") { replyTo(web, "cb_days") }
        assertTrue(days, days.contains(DataStore.dated("20261216")))

        // url: a page of the H5 site by its name, at the address the page's host builds
        pageSends(web, "url", "contactUs.html", JSONObject(), "cb_url")
        val opened = host.waitFor("the url page") { host.top?.takeIf { it !== screen } }
        assertTrue(opened.intent.getStringExtra("url"), opened.intent.getStringExtra("url")!!.startsWith("${host.server.httpUrl}/h5/contactUs.html?t="))
        backTo(screen)

        val opens = listOf(
            Triple("msg", "goToMarketLive", JSONObject()) to "com.cyvivio.app.main.market.bigmarketlive.activity.DhBigMarketLiveActivity",
            Triple("msg", "goToKline", JSONObject().put("market", "1").put("code", "600000")) to "com.cyvivio.app.main.market.activity.StockDetailActivity",
            Triple("view", "openSearchPage", JSONObject().put("marketScope", "hs")) to "com.cyvivio.app.main.search.activity.SearchActivity",
            Triple("view", "openLiveNewPage", JSONObject().put("title", "直播").put("url", "${host.server.httpUrl}/h5/live/room.html")) to "com.cyvivio.app.main.web.activity.ValvoZaWebActivity",
        )
        for ((command, activity) in opens) {
            pageSends(web, command.first, command.second, command.third, "cb_${command.second}")
            host.awaitActivity(activity)
            host.settle(500)
            backTo(screen)
        }
        host.assertNoCrash()
    }

    /** 77: Home's hot-notice course opens its room (getLiveUrl) in ValvoZaWebActivity, which takes the page's title. */
    @Test
    fun liveRoomLoadsAndTakesThePagesTitle() {
        val main = host.login()
        val notices = host.need<ViewGroup>(main.window.decorView, R.id.mode_money_recycler_view)
        val card = host.waitFor("the hot notice") { notices.getChildAt(0)?.findViewById<View>(R.id.ivCover) }
        card.performClick()
        val room = host.awaitActivity("com.cyvivio.app.main.web.activity.ValvoZaWebActivity")
        val title = host.need<TextView>(room.window.decorView, R.id.tv_title)
        assertEquals("今日市场回顾", title.text.toString())
        val web = (host.need<ViewGroup>(room.window.decorView, R.id.web_layout).getChildAt(0) as ViewGroup).getChildAt(0) as android.webkit.WebView
        assertEquals("${host.server.httpUrl}/h5/live/room.html?courseId=501", shadowOf(web).lastLoadedUrl)
        // the page reports its title (the WebView's part): action 4 sets it
        shadowOf(web).webChromeClient.onReceivedTitle(web, "直播间")
        host.settle(300)
        assertEquals("直播间", title.text.toString())
        host.assertNoCrash()
    }

    /**
     * 78: view.showPdf opens PdfActivity, which downloads and caches the PDF; the viewer (PdfiumCore)
     * reports that its native library does not run on this host.
     */
    @Test
    fun pdfCommandDownloadsThePdfAndShowsTheViewersAnswer() {
        // the user gave the app all-files access in the system settings (the device's part)
        shadowOf(host.app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE")
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        val main = host.login()
        val (_, web) = page(main)
        pageSends(web, "view", "showPdf", JSONObject().put("url", "${host.server.httpUrl}/h5/notice/notice_101.pdf").put("name", "公告"), "cb_pdf")
        val pdf = host.awaitActivity("com.cyvivio.app.main.web.activity.PdfActivity")
        val state = host.need<TextView>(pdf.window.decorView, R.id.tv_state)
        host.waitFor("the viewer's answer") { state.takeIf { it.visibility == View.VISIBLE } }
        host.screen("pdf")
        assertTrue(File(host.app.filesDir, "pdf/notice_101.pdf").length() > 0)
        assertTrue(state.text.toString(), state.text.contains("nativeOpenDocument"))
        host.assertNoCrash()
    }

    /** 79: view.downLoadImage (storage granted) downloads the image and saves it to the gallery (MediaStore). */
    @Test
    fun downLoadImageCommandSavesTheImage() {
        shadowOf(host.app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
        val main = host.login()
        val (_, web) = page(main)
        pageSends(web, "view", "downLoadImage", JSONObject().put("url", "${host.server.httpUrl}/h5/img/photo1.png"), "cb_img")
        host.waitFor("the saved toast") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.takeIf { it == host.app.getString(R.string.cv_save_image_ok) } }
        val saved = shadowOf(host.app.contentResolver).insertStatements.single()
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        host.assertNoCrash()
    }

    /**
     * 79: the image viewer pages through its images; its download button asks for the storage
     * permission that ImageSaver needs.
     */
    @Test
    fun imageViewerPagesItsImages() {
        val main = host.login()
        val images = arrayListOf("${host.server.httpUrl}/h5/img/photo1.png", "${host.server.httpUrl}/h5/img/photo2.png")
        host.open(Intent(main, ShowBigImageActivity::class.java).putStringArrayListExtra("arg", images).putExtra("arg_one", 1))
        val viewer = host.awaitActivity(ShowBigImageActivity::class.java.name)
        val count = host.need<TextView>(viewer.window.decorView, R.id.tv_count)
        assertEquals("2/2", count.text.toString())
        host.need<ViewPager2>(viewer.window.decorView, R.id.vp_photo).currentItem = 0
        host.settle(300)
        assertEquals("1/2", count.text.toString())
        host.need<View>(viewer.window.decorView, R.id.iv_download).performClick()
        host.settle(300)
        assertEquals(listOf("android.permission.WRITE_EXTERNAL_STORAGE"), shadowOf(viewer).lastRequestedPermission.requestedPermissions.toList())
        host.assertNoCrash()
    }
}
