package com.cyvivio.app

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.main.launcher.LauncherActivity
import com.cyvivio.app.main.launcher.WakeUpActivity
import com.cyvivio.app.main.launcher.upgrade.UpdateDialog
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.entity.HeartBeat
import com.cyvivio.app.main.stats.StatisticsUserBehaviorCache
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.main.user.activity.DhLoginActivity
import com.cyvivio.app.main.user.activity.DialogActivity
import com.cyvivio.app.main.user.bean.UrlConfigBean
import com.cyvivio.util.H5UrlManager
import com.google.gson.JsonObject
import net.valvarex.toolkit.common.IntPairTag
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import unnamed.BroadcastManager
import unnamed.DataCallback
import unnamed.UserSessionStore
import java.io.File
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.util.Collections

/**
 * Jobs 1-10 and 85-87 of JOBS.md (start, session, background), each from the app's start against
 * the stand-in: the launcher's consent and auto-login, the login screen, the tabs after a rights
 * change, the session kick, the trade-session clock, quote failover, the crash log, exit, the
 * deep link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartJobsTest {

    @get:Rule
    val host = AppHost(screensFile = "screens-start.txt")

    private val prefs get() = host.app.getSharedPreferences("account_data", Context.MODE_PRIVATE)

    private fun launch(): Activity {
        host.lastPump = System.nanoTime()
        host.host(host.app.packageManager.getLaunchIntentForPackage(host.app.packageName)!!)
        return host.top!!
    }

    private fun privacyDialog() = host.waitFor("the privacy consent") {
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.javaClass.simpleName == "PrivacyDialog" }
    }

    private fun <T : View> view(activity: Activity, id: Int): T = host.need(activity.window.decorView, id)

    private fun text(activity: Activity, id: Int) = view<TextView>(activity, id).text.toString()

    /** The same account logs in on another device (the stand-in replaces the app's session). */
    private fun loginElsewhere(phone: String, password: String) {
        val c = URL(host.server.httpUrl + "/investment-adviser/customer/loginAccount").openConnection(Proxy.NO_PROXY) as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write("account=$phone&password=$password".toByteArray()) }
        assertEquals(200, c.responseCode)
    }


    /**
     * The stand-in offers [version] (newest) and [force] (forced) as query_lastProductVer's answer,
     * with the APK at [fileUrl] (its data file says 1.0.0; a test's own answer, as setRights is).
     */
    @Suppress("UNCHECKED_CAST")
    private fun offerVersion(version: String, force: String, fileUrl: String) {
        val bean = JsonObject().apply {
            addProperty("childProductId", 1)
            addProperty("versionNumber", version)
            addProperty("forceUpgradeVerNumber", force)
            addProperty("isNewVer", 1)
            addProperty("notice", 1)
            addProperty("verFileUrl", fileUrl)
            addProperty("verInfo", "新版本 $version")
        }
        val answer = JsonObject().apply {
            addProperty("code", 0)
            addProperty("message", "success")
            add("data", bean)
            add("result", bean)
        }
        val routes = standin.AppApis::class.java.getDeclaredField("routes").apply { isAccessible = true }
            .get(host.server.apps) as MutableMap<String, standin.AppApis.Route>
        routes["/investment-adviser/customer/query_lastProductVer"] = standin.AppApis.Route { answer }
    }

    /** A download server on loopback with one APK file (what verFileUrl names). */
    private fun apkServer(): com.sun.net.httpserver.HttpServer {
        val apk = ByteArray(64 * 1024) { (it % 251).toByte() }
        return com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/app-2.0.0.apk") { exchange ->
                exchange.sendResponseHeaders(200, apk.size.toLong())
                if (exchange.requestMethod != "HEAD") exchange.responseBody.use { it.write(apk) }
                exchange.close()
            }
            start()
        }
    }

    private fun updateDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<UpdateDialog>()

    @Test
    fun consentLoginAndAutoLogin() {
        // 1: refuse closes the launcher, nothing stored
        val first = launch()
        host.need<View>(privacyDialog().window?.decorView, R.id.tv_negative).performClick()
        host.settle(300)
        assertTrue(first.isFinishing || first.isDestroyed)
        assertFalse(prefs.getBoolean("is_privacy_show", false))

        // 1: agree stores the consent; no saved account: the login screen
        launch()
        host.need<View>(privacyDialog().window?.decorView, R.id.tv_positive).performClick()
        val login = host.awaitActivity(AppHost.LOGIN)
        assertTrue(prefs.getBoolean("is_privacy_show", false))

        // 11: empty phone, agreement unticked, wrong password, then the account's password
        val (phone, password) = host.account()
        view<View>(login, R.id.btn_login).performClick()
        assertEquals(host.app.getString(R.string.str_enter_phone_number), text(login, R.id.login_phone_remind_id))
        view<EditText>(login, R.id.et_phone).setText(phone)
        view<EditText>(login, R.id.et_pwd).setText("wrong-pass")
        view<CheckBox>(login, R.id.cb_agree).isChecked = false
        view<View>(login, R.id.btn_login).performClick()
        assertEquals("您需要阅读并同意《服务协议》", ShadowToast.getTextOfLatestToast())
        view<CheckBox>(login, R.id.cb_agree).isChecked = true
        view<View>(login, R.id.btn_login).performClick()
        assertEquals("账号或密码错误", host.waitFor("the wrong-password answer") {
            view<TextView>(login, R.id.login_pwd_remind_id).takeIf { it.isShown }?.text?.toString()?.takeIf { it.isNotEmpty() }
        })
        host.screen("wrong password")
        view<EditText>(login, R.id.et_pwd).setText(password)
        view<View>(login, R.id.btn_login).performClick()
        host.awaitActivity(AppHost.MAIN, AppHost.LOGIN_TIMEOUT_MS)
        host.settle(AppHost.SETTLE_MS)
        host.answerAll()
        assertEquals(phone, UserSessionStore.getUserAccount(host.app))

        // 85: the login behaviour went to the stand-in
        host.waitFor("the login behaviour upload") { host.paths.firstOrNull { it.endsWith("/cusOperaLog/upload") } }

        // 11: the login history offers the account (rows of py3 = 40dp)
        val again = host.open(Intent(host.app, DhLoginActivity::class.java))
        view<EditText>(again, R.id.et_phone).setText("")
        view<View>(again, R.id.iv_login_phone_more).performClick()
        host.pump()
        val list = host.overlays().firstNotNullOf { it.findViewById<RecyclerView>(R.id.recyclerView) }
        host.layOut(list.rootView, 720, 1520)
        val row = host.waitFor("a history row") { list.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals(host.app.resources.getDimensionPixelSize(R.dimen.py3), row.height)
        // the row draws the number: its view takes the row's width between the area code and the delete button
        val number = row.findViewById<TextView>(R.id.id_content_tv)!!
        assertTrue("${number.width} '${number.text}'", number.width >= number.paint.measureText(number.text.toString()) && number.text.replace(Regex(" "), "") == phone)
        host.screen("login history")
        row.performClick()
        assertEquals(phone, view<EditText>(again, R.id.et_phone).text.toString())
        again.finish()
        host.pump()

        // 3: the app starts again (the main screen closed): auto-login, the 6 s skip, the main screen
        host.top!!.finish()
        host.pump()
        val launcher = launch()
        val skip = host.waitFor("the skip countdown", AppHost.LOGIN_TIMEOUT_MS) {
            view<TextView>(launcher, R.id.show_video).takeIf { it.isShown && it.text.endsWith("跳过") }
        }
        host.log("  skip: ${skip.text}")
        host.awaitActivity(AppHost.MAIN, 10_000)

        // 3: the stored password no longer works: the server's refusal as a toast, then the login screen
        host.top!!.finish()
        host.pump()
        prefs.edit().putString("user_pwd", "wrong-pass").commit()
        launch()
        host.awaitActivity(AppHost.LOGIN, AppHost.LOGIN_TIMEOUT_MS)
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        host.assertNoCrash()
    }

    /** 85: a record cached while the upload of the older one is on its way stays for the next upload. */
    @Test
    fun behaviourCachedDuringAnUploadIsKept() {
        host.login()
        val type = UserBehaviorType.HISTORY_OPT_BEHAVIOR
        val cache = StatisticsUserBehaviorCache()
        cache.writeUserBehaviorCache(host.app, type, JSONObject().put("type", type.type).put("duration", 2))
        var answer: Int? = null
        cache.statistics(host.app, { code, _ -> answer = code }, arrayOf(type), null)
        val newer = JSONObject().put("type", type.type).put("duration", 4)
        cache.writeUserBehaviorCache(host.app, type, newer)
        assertEquals(0, host.waitFor("the behaviour upload's answer") { answer })
        assertEquals(newer.toString(), host.app.getSharedPreferences(StatisticsUserBehaviorCache.SP_USER_BEHAVIOR, Context.MODE_PRIVATE)
            .getString("${type.type}", ""))
    }

    @Test
    fun rightsChangeRebuildsTabsAndSessionKick() {
        val (phone, password) = host.account()
        host.giveRights(phone, "wd")
        val main = host.login()
        val menu = view<ViewGroup>(main, R.id.nav_menu)

        // 5: without "sy_ztjx" the limit-up tab answers with the rights popup
        menu.getChildAt(3).performClick()
        host.settle(500)
        assertTrue(host.overlays().any { host.isRightsPopup(it) })
        host.answerAll()

        // 6: the right is bought; the settings' refresh re-reads the rights and the tabs are rebuilt
        host.giveRights(phone, "wd", "sy_ztjx")
        menu.getChildAt(4).performClick()
        host.settle(500)
        view<View>(main, R.id.tools_ll_menu).performClick()
        val settings = host.awaitActivity("com.cyvivio.app.base.BaseFragmentActivity")
        view<View>(settings, R.id.footer_layout).performClick()
        host.waitFor("the refreshed rights") { unnamed.FunctionAuthUtils.isFunctionEnabled(host.app, "sy_ztjx").takeIf { it } }
        host.settle(1000)
        settings.finish()
        host.settle(300)
        for (position in listOf(3, 0, 4, 3)) {
            view<ViewGroup>(main, R.id.nav_menu).getChildAt(position).performClick()
            host.settle(800)
            assertFalse(host.overlays().any { host.isRightsPopup(it) })
        }
        host.screen("limit-up tab after the rights change")

        // 10: with no rights cached, a login event makes MainService load them
        prefs.edit().remove("fun_subscribe_config").commit()
        EventBus.getDefault().post(IntPairTag(2))
        host.waitFor("the rights loaded by MainService") { unnamed.FunctionAuthUtils.isFunctionEnabled(host.app, "sy_ztjx").takeIf { it } }

        // 7: logged in elsewhere: one dialog; confirm logs in again; the session timer keeps watching
        repeat(2) { round ->
            loginElsewhere(phone, password)
            val dialog = host.awaitActivity(DialogActivity::class.java.name, 40_000)
            host.screen("kicked ${round + 1}")
            assertEquals("您的账号已在其他设备登录", text(dialog, R.id.tv_activity_dialog_normal_content))
            view<View>(dialog, R.id.tv_activity_dialog_normal_button).performClick()
            host.awaitActivity(AppHost.MAIN)
            assertEquals(1, host.stack.size)
            assertEquals(phone, host.server.apps.userAuth().accountOf(UserSessionStore.getSessionCode(host.app)))
        }
        host.assertNoCrash()
    }

    /** A server list without a quote server (serverType 1) leaves the quote address at the gateway. */
    @Test
    fun serverListWithoutAQuoteServerFallsBackToTheGateway() {
        val plugin = UrlConfigBean.Server().apply { serverType = 34; ip = "10.0.0.2"; httpPort = 8080 }
        UserSessionStore.saveServerList(host.app, listOf(plugin))
        assertEquals(com.cyvivio.app.base.AppConfig.getGatewayUrl(), UserSessionStore.getHttpUrl())
    }

    @Test
    fun clockFailoverCrashLogExitAndDeepLink() {
        // the first run: InitConfigDialog's confirm restarts the main screen (issue 19.7)
        host.login()
        assertTrue(host.lines.any { it.contains("(confirm)") })

        // 8: the trade-session clock sends the market state
        val states = Collections.synchronizedList(mutableListOf<String>())
        val filter = IntentFilter()
        listOf("IN_CALL_AUCTION", "BETWEEN_CALL_AUCTION_AND_OPEN", "CLEAR_DATA", "SYNC_TREND_DATA", "IN_TRADE_TIME", "OTHERS")
            .forEach { filter.addAction("dzkj.app.action.$it") }
        BroadcastManager.getInstance(host.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                states.add(intent.action!!.substringAfterLast('.') + " " + intent.getStringExtra("serverTime"))
            }
        }, filter)
        val state = host.waitFor("a market state", 40_000) { states.firstOrNull() }
        host.log("  market state: $state")
        // the state of the market's own minute (Beijing): the call auction from 09:15, trade in the sessions, others outside
        val now = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Shanghai"))
        val minute = now.hour * 60 + now.minute
        val tradeDay = now.dayOfWeek.value <= 5
        val expected = when {
            tradeDay && minute in 556..563 -> "IN_CALL_AUCTION"
            tradeDay && (minute in 575..688 || minute in 782..898) -> "IN_TRADE_TIME"
            minute !in 540..915 -> "OTHERS"
            else -> null
        }
        if (expected != null) assertTrue(state, state.startsWith("$expected "))

        // 87: a quote server that fails switches to the next of the server list
        val switched = mutableListOf<String>()
        BroadcastManager.getInstance(host.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                switched.add(intent.getStringExtra("newUrl")!!)
            }
        }, IntentFilter("broadcast.change.quote.url"))
        QuoteRequestApi("http://127.0.0.1:9").queryHeartBeat(object : DataCallback<HeartBeat> {})
        host.log("  next quote server: ${host.waitFor("the switch of quote server") { switched.firstOrNull() }}")

        // 9: back twice exits: teardown, process killed (System.exit is held by the host)
        val main = host.top!!
        val guard = object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkPermission(perm: java.security.Permission?, context: Any?) {}
        }
        @Suppress("DEPRECATION")
        System.setSecurityManager(guard)
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            host.settle(200)
            main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            host.waitFor("the process killed") { ShadowProcess.wasKilled(0).takeIf { it } }
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(null)
        }
        assertTrue(main.isFinishing || main.isDestroyed)
        assertFalse(H5UrlManager.isDebugMode())

        // 86: the error log (the session check's stop at exit) is written to a file, under the
        // files dir of the process's first Application (the loggers are made once per process)
        val printer = unnamed.FileLogger::class.java.getDeclaredField("printer").apply { isAccessible = true }
        val logs = File((printer.get(unnamed.PrintUtils.errorLog) as unnamed.ILogWriter).tag, "ERROR")
        assertTrue("no error log in $logs", logs.walk().any { it.isFile && it.readText().contains("检测踢线线程中断") })

        // 4: a link wakes the app up: the launcher starts
        val wake = Intent(Intent.ACTION_VIEW, Uri.parse("cyvivio://app?page=main"))
        host.lastPump = System.nanoTime()
        host.host(wake.setPackage(host.app.packageName))
        host.awaitActivity(LauncherActivity::class.java.name)
        assertTrue(host.stack.none { it.activity is WakeUpActivity && !it.activity.isFinishing })
        host.assertNoCrash()
    }

    @Test
    fun upgradeForcedAtLaunchAndOptionalOnMain() {
        val apk = apkServer()
        try {
            // 2, 777: the forced upgrade at the launcher: one dialog; confirm asks for storage, then
            // for installing unknown apps; allowed in the system's page, the APK downloads and its
            // install opens through the app's FileProvider
            offerVersion("2.0.0", "2.0.0", "http://127.0.0.1:${apk.address.port}/app-2.0.0.apk")
            val launcher = launch()
            host.need<View>(privacyDialog().window?.decorView, R.id.tv_positive).performClick()
            val dialog = host.waitFor("the forced upgrade") { updateDialogs().firstOrNull { it.isShowing } }
            host.screen("forced upgrade")
            dialog.findViewById<View>(R.id.tv_common_confirm)!!.performClick()
            host.settle(500)
            val install = host.waitFor("the install permission prompt") {
                ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().firstOrNull { it.isShowing }
            }
            install.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            host.pump()
            val settings = generateSequence { shadowOf(launcher).nextStartedActivityForResult }
                .first { it.intent.action == android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES }
            shadowOf(launcher).receiveResult(settings.intent, Activity.RESULT_OK, null)
            host.waitFor("the APK's install") {
                host.lines.firstOrNull { it.contains("act=android.intent.action.VIEW") && it.contains("content://com.cyvivio.app.fileProvider/") }
            }
            assertEquals(1, updateDialogs().size)
            val saved = File(host.app.filesDir, "app-2.0.0_" + unnamed.DateTimeUtils.formatCurrentDate() + ".apk")
            assertEquals(64 * 1024L, saved.length())
            launcher.finish()
            host.pump()

            // 2, 888 and 81: the optional upgrade; the settings' version row offers it, closing it
            // keeps "no more hint" for that version, and the main screen then offers it no more
            offerVersion("2.0.0", "1.0.0", "http://127.0.0.1:${apk.address.port}/app-2.0.0.apk")
            val (phone, _) = host.account()
            host.giveRights(phone, "wd")
            val main = host.login()
            view<ViewGroup>(main, R.id.nav_menu).getChildAt(4).performClick()
            host.settle(500)
            view<View>(main, R.id.tools_ll_menu).performClick()
            val page = host.awaitActivity("com.cyvivio.app.base.BaseFragmentActivity")
            host.settle(1000)
            val shown = updateDialogs().size
            view<View>(page, R.id.tv_debug).performClick()
            val optional = host.waitFor("the optional upgrade") { updateDialogs().drop(shown).firstOrNull { it.isShowing } }
            host.pump()
            host.screen("optional upgrade")
            optional.findViewById<View>(R.id.iv_close)!!.performClick()
            val config = host.app.getSharedPreferences("sp_config", Context.MODE_PRIVATE)
            assertTrue(config.getBoolean("no_more_upgrade_hint", false))
            assertEquals("2.0.0", config.getString("save_version", null))
            page.finish()
            host.settle(300)
            val before = updateDialogs().size
            EventBus.getDefault().post(IntPairTag(1))
            host.settle(3000)
            host.awaitActivity(AppHost.MAIN)
            assertEquals(before, updateDialogs().size)
            host.assertNoCrash()
        } finally {
            apk.stop(0)
        }
    }
}
