package com.cyvivio.app

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.os.Looper
import com.cyvivio.app.AppHost.Companion.LAUNCHER
import com.cyvivio.app.AppHost.Companion.LOGIN
import com.cyvivio.app.AppHost.Companion.LOGIN_TIMEOUT_MS
import com.cyvivio.app.AppHost.Companion.MAIN
import com.cyvivio.app.AppHost.Companion.SETTLE_MS
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start (README "Starting the app"; run alone by `scripts/start.sh`, and the start test
 * of CI): the server stand-in on loopback, then the app launched as Android launches it, from the
 * manifest's launcher activity, with Robolectric as the host. It goes the way a user goes: the
 * privacy consent (agree), the upgrade check, the login screen (an account of the stand-in's
 * user/accounts.json, the agreement ticked), the main screen's first-run dialogs (answered), then
 * each tab of the bottom menu. Each screen it reaches is printed (activity, the fragments shown,
 * dialogs or popups over it), a line each, and drawn into a PNG under target/screens/
 * (screens.txt there repeats the lines).
 *
 * Addresses: the app keeps its release addresses (AppConfig, BUILD_TYPE "release"); the JVM's HTTP
 * proxy setting points them at the stand-in (StandInNetwork), and the surefire JVM resolves host
 * names from stubs/server/hosts only (loopback), so nothing leaves the machine. The message-centre
 * WebSocket (no proxy) reaches the stand-in when it listens on port 80 (-Dstart.port=80, as root).
 *
 * The rights list is the stand-in's: no rights (unpaid). The start sets none, so it runs behind the
 * purchase check, and a tab whose code the account lacks answers with the "open the service" popup.
 *
 * The host is [AppHost] (shared with the jobs' tests).
 *
 * Settings (system properties, e.g. `mvn test -Dtest=AppStartTest -Dstart.account=...`):
 * start.account / start.password (default: the first account of accounts.json with a mobile
 * number), start.port (the stand-in's port, default a free one), start.screens (the PNG folder,
 * default target/screens).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStartTest {

    private companion object {
        /** Fixed addresses of AppConfig's DEV/TEST/UAT rows: no run may call them. */
        val FIXED_IP = Regex("""^\d{1,3}(\.\d{1,3}){3}$""")
    }

    @get:Rule
    val host = AppHost(clearScreens = true)

    @Test
    fun theAppStartsFromItsLauncherThroughConsentAndLoginToTheMainTabs(): Unit = with(host) {
        val (phone, password) = account()

        // Android starts the manifest's launcher activity
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: stop("the manifest names no launcher activity")
        lastPump = System.nanoTime()
        host(launch)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the launcher is ${top?.javaClass?.name}", top?.javaClass?.name == LAUNCHER)
        screen()

        // after its 800 ms wait, the privacy consent (nothing is stored yet): agree
        val privacy = waitFor("the privacy consent") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.javaClass.simpleName == "PrivacyDialog" }
        }
        screen()
        log("  (agree)")
        need<View>(privacy.window?.decorView, R.id.tv_positive).performClick()

        // the upgrade check answers "newest" (version.json); no saved account: the login screen
        val login = waitFor("the login screen") { top?.takeIf { it.javaClass.name == LOGIN && !it.isFinishing } }
        settle(500)
        screen()
        need<EditText>(login.window.decorView, R.id.et_phone).setText(phone)
        need<EditText>(login.window.decorView, R.id.et_pwd).setText(password)
        need<CheckBox>(login.window.decorView, R.id.cb_agree).isChecked = true
        pump()
        screen("filled in")
        log("  (log in as $phone)")
        need<View>(login.window.decorView, R.id.btn_login).performClick()

        // the login, the config chain, then the main screen
        val main = waitFor("the main screen", LOGIN_TIMEOUT_MS) {
            top?.takeIf { it.javaClass.name == MAIN && !it.isFinishing }
        }
        settle(SETTLE_MS)

        // first-run dialogs and popups over the main screen are answered as a user answers them
        answerAll(draw = true)
        val shell = waitFor("the main screen after its first-run dialogs") {
            top?.takeIf { it.javaClass.name == MAIN && !it.isFinishing }
        }
        if (shell !== main) log("  (the main screen restarted)")
        screen()

        // the tabs of the bottom menu, one by one
        val menu = shell.findViewById<ViewGroup>(R.id.nav_menu)
        assertTrue("the main screen shows no tabs", menu != null && menu.childCount > 0)
        var held = 0
        var opened = 0
        for (position in 0 until menu!!.childCount) {
            val item = menu.getChildAt(position)
            log("  (tab ${position + 1}: ${firstText(item) ?: "?"})")
            item.performClick()
            settle(SETTLE_MS)
            val over = overlays()
            screen()
            if (over.any { isRightsPopup(it) }) held++ else opened++
            if (over.isNotEmpty()) {
                over.asReversed().forEach { answer(it) }
                settle(500)
            }
        }

        val fixed = addresses.filter { FIXED_IP.matches(it) && !it.startsWith("127.") }
        log("addresses asked for: ${addresses.joinToString()}")
        assertTrue("the app called fixed addresses: $fixed", fixed.isEmpty())
        assertTrue("no tab opened a page", opened > 0)
        assertTrue("no tab was held by the rights check (the account is unpaid)", held > 0)
        if (crashes.isNotEmpty()) log("crashed threads:\n${crashes.joinToString("\n")}")
        assertTrue("threads of the app crashed: $crashes", crashes.isEmpty())
    }
}
