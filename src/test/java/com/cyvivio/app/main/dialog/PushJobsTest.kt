package com.cyvivio.app.main.dialog

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvivio.app.AppHost
import com.cyvivio.app.R
import com.google.gson.JsonObject
import com.igexin.sdk.PushManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Push and message jobs (68, 70-75, 88) from a session made through the app's login. A push reaches
 * the app as the Getui SDK hands it over (PushManager.deliverTransmitMessage starts the app's
 * GetuiIntentService); the host runs the services the app starts, as Android does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = [PushJobsTest.HostWallpaperManager::class])
class PushJobsTest {

    /**
     * The host's wallpaper: Robolectric's own WallpaperManager shadow names a class of a later
     * Android (android.app.wallpaper.WallpaperDescription) that its SDK 35 jar lacks, so the host
     * stands in for the system's wallpaper with a plain one.
     */
    @Implements(WallpaperManager::class)
    class HostWallpaperManager {
        @Implementation
        fun getDrawable(): Drawable = ColorDrawable(Color.DKGRAY)
    }

    @get:Rule
    val host = AppHost()

    /** Runs the services the app started (the Getui intent service), as Android does. */
    private fun AppHost.runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val cls = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
    }

    /** A pass-through message as the push server sends it: the GetuiPushInfo fields as JSON. */
    private fun AppHost.push(type: Int, title: String, content: String, exdata: JsonObject? = null) {
        val message = JsonObject().apply {
            addProperty("infoType", type)
            addProperty("infoTitle", title)
            addProperty("infoContent", content)
            addProperty("jobId", "job-$type")
            addProperty("infoExdata", exdata?.toString() ?: "")
        }
        assertTrue(PushManager.getInstance().deliverTransmitMessage(app, "task-$type", "msg-$type", message.toString().toByteArray()))
        runStartedServices()
    }

    private fun priceAlert() = JsonObject().apply {
        addProperty("type", "price_up"); addProperty("market", 1); addProperty("smallMarket", 1)
        addProperty("code", "600000"); addProperty("name", "浦发银行"); addProperty("price", 10.5)
        addProperty("changePct", 0.6)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id)!!.text

    @Test
    fun job68APriceAlertPushShowsItsPopupWithPriceAndChangeThenTheStock(): Unit = with(host) {
        login()
        push(200, "价格预警", "浦发银行当前价%s，涨幅%s", priceAlert())
        val popup = awaitActivity("com.cyvivio.app.main.dialog.activity.WarnDialogActivity")
        screen("price alert popup")
        val content = text(popup, R.id.common_dialog_content) as Spanned
        assertEquals("浦发银行当前价10.5，涨幅0.60%", content.toString())
        // the price in the rise colour of the theme, readable on the popup
        val price = content.getSpans(0, content.length, ForegroundColorSpan::class.java)
            .first { content.getSpanStart(it) == content.indexOf("10.5") }
        assertEquals(0xFFD7282F.toInt(), price.foregroundColor)
        assertEquals(app.getString(R.string.watch_dialog_view), text(popup, R.id.common_dialog_confirm).toString())

        // the button opens the stock's page
        popup.findViewById<View>(R.id.common_dialog_confirm)!!.performClick()
        awaitActivity("com.cyvivio.app.main.market.activity.StockDetailActivity")
        assertNoCrash()
    }

    @Test
    fun job70TheGetuiClientIdIsBoundToTheAccount(): Unit = with(host) {
        login()
        val cid = PushManager.getInstance().getClientid(app)
        waitFor("the device bound on the stand-in") { server.apps.messages().deviceUser(cid) }
        assertEquals("10001", server.apps.messages().deviceUser(cid))
    }

    @Test
    fun job71PushesAreRoutedByTypeEachWithItsNotification(): Unit = with(host) {
        login()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val before = notifications.allNotifications.size
        push(5002, "盘面提醒", "沪指跌破3000点")
        val disk = awaitActivity("com.cyvivio.app.main.dialog.activity.DiskReminderDialogActivity")
        assertEquals("【沪指跌破3000点】", text(disk, R.id.common_dialog_content).toString())
        disk.finish()
        settle(300)
        push(1, "系统消息", "系统将于今晚升级")
        val system = awaitActivity("com.cyvivio.app.main.dialog.activity.SystemDialogActivity")
        assertEquals("【系统将于今晚升级】", text(system, R.id.common_dialog_content).toString())
        assertEquals(before + 2, notifications.allNotifications.size)
        assertNoCrash()
    }

    /**
     * The network's part for the message centre's socket: its address (AppConfig.webSocketUrl,
     * server.example on port 80, this machine by the test run's hosts file) reaches the stand-in;
     * its Java-WebSocket client takes no proxy.
     */
    private fun AppHost.messageCentreAddressReachesTheStandIn(): ServerSocket {
        val listener = ServerSocket(80, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            while (true) {
                val inbound = try { listener.accept() } catch (e: IOException) { break }
                val outbound = Socket(InetAddress.getLoopbackAddress(), server.port)
                for ((from, to) in listOf(inbound to outbound, outbound to inbound)) thread(isDaemon = true) {
                    try { from.getInputStream().copyTo(to.getOutputStream()) } catch (e: IOException) {}
                    inbound.close(); outbound.close()
                }
            }
        }
        return listener
    }

    @Test
    fun job72AMessageOfTheMessageCentreSocketShowsItsDialog(): Unit = with(host) {
        // each test's Application is a new process: the in-app broadcasts start anew with it (their
        // holders keep the Application they first saw, and MainActivity starts the dialog from the
        // receiver's context)
        unnamed.BroadcastManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        messageCentreAddressReachesTheStandIn().use {
            login()
            // the message centre sends it to the account's open socket (the app connects after login)
            val message = JsonObject().apply {
                addProperty("users", "*"); addProperty("title", "系统消息"); addProperty("msgType", 1)
                add("transContent", JsonObject().apply {
                    addProperty("infoType", 1); addProperty("infoTitle", "系统消息"); addProperty("infoContent", "今晚维护")
                })
            }
            waitFor("the message centre's socket") { true.takeIf { server.apps.messages().deliver(message) > 0 } }
            val system = awaitActivity("com.cyvivio.app.main.dialog.activity.SystemDialogActivity")
            assertEquals("【今晚维护】", text(system, R.id.common_dialog_content).toString())
            assertNoCrash()
        }
    }

    @Test
    fun job74AMutedChannelAsksToOpenItsSettings(): Unit = with(host) {
        login()
        push(5002, "盘面提醒", "沪指跌破3000点")
        awaitActivity("com.cyvivio.app.main.dialog.activity.DiskReminderDialogActivity").finish()
        // the user turns the channel's sound off in the system settings
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = manager.getNotificationChannel(app.packageName + 5002)!!
        manager.createNotificationChannel(NotificationChannel(channel.id, channel.name, NotificationManager.IMPORTANCE_NONE))

        push(5002, "盘面提醒", "创业板指涨超2%")
        val prompt = awaitActivity("com.cyvivio.app.main.dialog.activity.ToOpenMessageDialogActivity")
        screen("open the channel prompt")
        prompt.findViewById<View>(R.id.common_dialog_confirm)!!.performClick()
        val settings = shadowOf(prompt).peekNextStartedActivity()
        assertTrue("${settings?.action}", settings?.action?.startsWith("android.settings.") == true)
        assertTrue(prompt.isFinishing)
        assertNoCrash()
    }

    @Test
    fun job73TheMessageCentreOpensItsPageAtTheFirstTap(): Unit = with(host) {
        giveRights(account().first, "wd")
        val main = login()
        val menu = main.findViewById<android.view.ViewGroup>(R.id.nav_menu)!!
        menu.getChildAt(menu.childCount - 1).performClick()
        waitFor("Mine's message centre") { main.findViewById<View>(R.id.message_center_layout)?.takeIf { it.isShown } }.performClick()
        val page = awaitActivity("net.valvarex.webs.ui.WebActivity")
        assertTrue(page.intent.getStringExtra("url")!!.startsWith("${server.httpUrl}/h5/messageCenterHome.html?t="))
        assertNoCrash()
    }

    @Test
    fun job73APriceAlertPushPutsTheRedDotOnMineUntilTheMessagesAreRead(): Unit = with(host) {
        val main = login()
        push(200, "价格预警", "浦发银行当前价%s，涨幅%s", priceAlert())
        awaitActivity("com.cyvivio.app.main.dialog.activity.WarnDialogActivity").finish()
        settle(300)
        val mine = main.findViewById<android.view.ViewGroup>(R.id.nav_menu)!!.getChildAt(4) as com.cyvivio.app.widget.MenuItem
        // the badge: the TextView beside the item's icon
        fun dotShown() = unnamed.SpUtil.getBoolean(app, "new_msg", account().first) &&
            (0 until (mine.getChildAt(0) as android.view.ViewGroup).childCount).any {
                (mine.getChildAt(0) as android.view.ViewGroup).getChildAt(it).let { v -> v is TextView && v.isShown }
            }
        waitFor("the red dot on Mine") { true.takeIf { dotShown() } }

        // the message centre read (MineFragment.clearMsgRedPoint's broadcast)
        unnamed.AppUtils.sendBroadcastAction(main, "action.clear_msg_push_red_point")
        waitFor("the red dot gone") { true.takeIf { !dotShown() } }
        assertNoCrash()
    }

    /** Page 71999 has no caller in the app: it is started by its page id, as the app starts its pages. */
    private fun AppHost.openSwitches(main: Activity): androidx.recyclerview.widget.RecyclerView {
        com.cyvivio.app.base.BaseFragmentActivity.start(main, 71999, android.os.Bundle())
        val page = awaitActivity("com.cyvivio.app.base.BaseFragmentActivity")
        return waitFor("the switches") {
            page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!.takeIf { it.childCount >= 6 }
        }
    }

    private fun box(list: androidx.recyclerview.widget.RecyclerView, row: Int) =
        list.getChildAt(row).findViewById<android.widget.CheckBox>(R.id.checkBox)!!

    @Test
    fun job75TheMessageSwitchesShowTheAccountsConfigAndKeepAChange(): Unit = with(host) {
        val main = login()
        val list = openSwitches(main)
        screen("message switches")
        // the stand-in's config (user/message_config.json) has every switch on
        assertEquals(app.getString(R.string.live_tips), list.getChildAt(0).findViewById<TextView>(R.id.titleView)!!.text.toString())
        assertTrue((0 until list.childCount).all { box(list, it).isChecked })

        // the live-course pushes turned off, then the page left by its back button, which saves;
        // opened again
        box(list, 0).performClick()
        top!!.findViewById<View>(R.id.backLayout)!!.performClick()
        settle(1000)
        val again = openSwitches(main)
        assertTrue(!box(again, 0).isChecked)
        assertTrue(box(again, 1).isChecked)
        assertNoCrash()
    }

    @Test
    fun job88TheTestMenuSendsATestPushAndShowsTheLockScreenTip(): Unit = with(host) {
        val main = login()
        com.cyvivio.app.test.TestFunctionListActivity.start(main)
        val menu = awaitActivity("com.cyvivio.app.test.TestFunctionListActivity")

        menu.findViewById<View>(R.id.id_push)!!.performClick()
        val form = awaitActivity("com.cyvivio.app.test.TestPushManagerActivity")
        form.findViewById<EditText>(R.id.id_push_id)!!.setText("10001")
        form.findViewById<EditText>(R.id.id_push_title)!!.setText("测试")
        form.findViewById<EditText>(R.id.id_push_content)!!.setText("测试推送")
        form.findViewById<View>(R.id.id_push_send)!!.performClick()
        waitFor("the send's answer") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "推送成功" } }
        assertEquals("10001", form.getSharedPreferences("PUSH_CACHE", Context.MODE_PRIVATE).getString("ids", null))
        form.finish()
        settle(300)

        menu.findViewById<View>(R.id.id_lockscreen_tips)!!.performClick()
        val tips = awaitActivity("com.cyvivio.app.base.LockScreenTipsActivity")
        screen("lock screen tip")
        val tip = tips.findViewById<android.view.ViewGroup>(R.id.root_layout)!!.getChildAt(0) as android.view.ViewGroup
        assertTrue((tip.getChildAt(0) as TextView).text.endsWith(" 测试通知"))
        assertEquals("测试新闻通知", (tip.getChildAt(1) as TextView).text.toString())
        assertNoCrash()
    }
}
