package com.cyvivio.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvivio.app.base.BaseFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.UserSessionStore

/**
 * Job 81 (settings: its rows, clear cache, user agreement, AI types 9400, trade center 9100),
 * 18 (logout, then 20: the launcher sends the guest to login) and 19 (delete account) of
 * JOBS.md, each from a session made through the app's login against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class SettingsJobsTest {

    @get:Rule
    val host = AppHost(screensFile = "screens-settings.txt")

    private fun <T : View> view(activity: Activity, id: Int): T = host.need(activity.window.decorView, id)

    /** The settings page (80000) as the app opens it: Mine's menu row. */
    private fun openSettings(): Activity {
        val main = host.top!!
        view<ViewGroup>(main, R.id.nav_menu).getChildAt(4).performClick()
        host.settle(500)
        view<View>(main, R.id.tools_ll_menu).performClick()
        val page = host.awaitActivity(BaseFragmentActivity::class.java.name)
        host.settle(500)
        return page
    }

    /** Clicks a row and confirms the CommonDialog it opens (the logout's and clear cache's words checked). */
    private fun confirmRow(page: Activity, row: Int, words: Boolean = true) {
        view<View>(page, row).performClick()
        host.pump()
        val dialog = host.waitFor("the confirmation") { host.overlays().lastOrNull { it.findViewById<View>(R.id.positive_button) != null } }
        host.screen("confirm ${host.app.resources.getResourceEntryName(row)}")
        // the acting button reads as the action
        if (words) assertEquals("取消", dialog.findViewById<TextView>(R.id.negative_button)!!.text.toString())
        dialog.findViewById<TextView>(R.id.positive_button)!!.apply { if (words) assertEquals("确定", text.toString()) }.performClick()
        host.pump()
    }

    /** The page shown by a row's click: a new screen of the page host (its type) or the web page. */
    private fun opens(page: Activity, row: Int): String {
        view<View>(page, row).performClick()
        host.pump()
        val opened = host.waitFor("the row's page") { host.top?.takeIf { it !== page } }
        val type = opened.intent.getIntExtra("type", -1)
        host.screen("row ${host.app.resources.getResourceEntryName(row)}")
        opened.finish()
        host.settle(300)
        return if (type != -1) type.toString() else opened.javaClass.simpleName
    }

    @Test
    fun settingsRowsClearCacheAndLogout() {
        val (phone, _) = host.account()
        host.giveRights(phone, "wd", "dsxg_qmk")
        host.login()
        val page = openSettings()
        host.screen("settings")
        assertTrue(page is BaseFragmentActivity)
        for (row in listOf(R.id.item_layout_one, R.id.item_layout_four, R.id.layout_system_message, R.id.layout_trade_center,
                R.id.item_layout_seven, R.id.tv_debug, R.id.tv_user_agreement, R.id.footer_layout, R.id.item_layout_nine)) {
            val shown = view<View>(page, row)
            assertTrue(host.app.resources.getResourceEntryName(row), shown.isShown && shown.height > 0)
        }
        assertEquals("test package", view<TextView>(page, R.id.tv_last_price).text.toString())

        // 81: the rows' pages
        assertTrue(opens(page, R.id.tv_user_agreement).endsWith("WebActivity"))
        assertEquals("9400", opens(page, R.id.layout_system_message))
        assertEquals("9100", opens(page, R.id.layout_trade_center))

        // 81: clear cache, confirmed
        confirmRow(page, R.id.item_layout_seven)
        assertEquals(host.app.getString(R.string.logout_clear_success_title), ShadowToast.getTextOfLatestToast())

        // 18: logout, confirmed: the stand-in ends the session, the login screen opens, the main screen closes
        val session = UserSessionStore.getSessionCode(host.app)
        confirmRow(page, R.id.item_layout_nine)
        host.awaitActivity(AppHost.LOGIN)
        host.waitFor("the stand-in's logout") { session.takeIf { host.server.apps.userAuth().accountOf(it) == null } }
        host.settle(500)
        assertTrue(host.stack.none { it.activity.javaClass.name == AppHost.MAIN })
        assertTrue(UserSessionStore.isGuest(host.app))

        // 20: a guest always goes from the launcher to login (no auto-login)
        host.top!!.finish()
        host.pump()
        host.host(host.app.packageManager.getLaunchIntentForPackage(host.app.packageName)!!)
        // the consent (this session began at the login screen): agreed
        val consent = host.waitFor("the privacy consent") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.javaClass.simpleName == "PrivacyDialog" }
        }
        host.need<View>(consent.window?.decorView, R.id.tv_positive).performClick()
        host.awaitActivity(AppHost.LOGIN)
        assertTrue(UserSessionStore.getSessionCode(host.app).isNullOrEmpty())
        host.assertNoCrash()
    }

    @Test
    fun deleteAccount() {
        val (phone, password) = host.account()
        host.giveRights(phone, "wd")
        host.login()
        val page = openSettings()

        // 19: delete account, confirmed: the stand-in removes it, the login screen opens
        confirmRow(page, R.id.item_layout_one, words = false)
        host.awaitActivity(AppHost.LOGIN)
        assertEquals(host.app.getString(R.string.success_delete_account), ShadowToast.getTextOfLatestToast())
        host.settle(500)
        assertTrue(host.stack.none { it.activity.javaClass.name == AppHost.MAIN })
        // the stand-in knows the account no more: its login is refused
        val login = host.top!!
        host.need<android.widget.EditText>(login.window.decorView, R.id.et_phone).setText(phone)
        host.need<android.widget.EditText>(login.window.decorView, R.id.et_pwd).setText(password)
        host.need<android.widget.CheckBox>(login.window.decorView, R.id.cb_agree).isChecked = true
        host.need<View>(login.window.decorView, R.id.btn_login).performClick()
        host.waitFor("the refused login") {
            host.need<TextView>(login.window.decorView, R.id.login_pwd_remind_id).takeIf { it.isShown && it.text.isNotEmpty() }
        }
        host.assertNoCrash()
    }
}
