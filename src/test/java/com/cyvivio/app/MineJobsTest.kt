/*
 * Robolectric tests that sign in through the shared AppHost rule, then drive the Mine tab and its
 * settings pages by tapping views found by id and waiting until the expected state appears. Each
 * test checks what a page shows or what it stores: the account header and a link that opens a web
 * page, the view-mode list, the up/down colour and script settings, and the legal texts. The
 * stored results are read back either by reopening the page or through ThemeUtil. Every test ends
 * with assertNoCrash, so any crash during the flow fails it.
 */
package com.cyvivio.app

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.user.bean.ViewModeSettingBean
import com.cyvivio.app.main.userset.activity.ProtocolActivity
import com.cyvivio.app.main.userset.activity.ThemeSetActivity
import com.cyvivio.app.main.userset.activity.UpDownSetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.ThemeUtil

/**
 * Mine and its settings pages (jobs 80, 82-84), from a session made through the app's login
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MineJobsTest {

    @get:Rule
    val host = AppHost(screensFile = "mine-jobs.txt")

    /**
     * Reads the text of the TextView with the given id under root as a plain String.
     */
    private fun text(root: View, id: Int) = host.need<TextView>(root, id).text.toString()

    /** 80: the header from the account and its rights; a link opens its H5 page at the first tap. */
    @Test
    fun mineShowsTheAccountAndOpensItsLinks() {
        val phone = host.account().first
        host.giveRights(phone, "wd", "wd_lxkf")
        host.login()
        host.settle(1000)
        val main = host.top!!
        val menu = host.need<ViewGroup>(main.window.decorView, R.id.nav_menu)
        // The menu's last child is tapped to reach Mine, so this step relies on Mine being the
        // last menu item.
        menu.getChildAt(menu.childCount - 1).performClick()
        val mine = main.window.decorView
        // takeIf yields null until the nickname reads 示例用户; only then does the wait get a value.
        host.waitFor("the account's name") { mine.takeIf { text(it, R.id.nickname) == "示例用户" } }
        host.settle(500)
        host.screen("mine")
        // the privacy link and the version stand above the menu
        fun bottom(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1] + v.height
        assertTrue(listOf(R.id.v_tip, R.id.versionNameView).all { bottom(host.need(mine, it)) <= bottom(menu) - menu.height })
        assertEquals("138****0001", text(mine, R.id.mobile))
        assertEquals("test package", text(mine, R.id.package_name))
        // Only the end of the text is checked, so any label in front of the date is allowed.
        assertTrue(text(mine, R.id.end_date).endsWith("2099/12/31"))
        host.need<View>(mine, R.id.contact_us_layout).performClick()
        val web = host.awaitActivity("net.valvarex.webs.ui.WebActivity")
        // Only the prefix up to and including "t=" is compared.
        assertTrue(web.intent.getStringExtra("url")!!.startsWith("${host.server.httpUrl}/h5/contactUs.html?t="))
        host.assertNoCrash()
    }

    /** 82: page 53000 lists the view modes of softwareMode/list; a tap switches the mode. */
    @Test
    fun softwareModeListsAndSwitchesModes() {
        val main = host.login()
        // the page as the market's rise/fall statistics open it (HSMarketSubFragment)
        fun modes(): List<ViewModeSettingBean> {
            BaseFragmentActivity.start(main, 53000, null)
            val page = host.awaitActivity(BaseFragmentActivity::class.java.name).window.decorView
            val rows = host.need<RecyclerView>(page, R.id.recyclerView)
            // Waits until both mode rows have been laid out, so the tap below has a row to hit.
            host.waitFor("the modes") { rows.takeIf { it.childCount == 2 } }
            @Suppress("UNCHECKED_CAST")
            return (rows.adapter as FooterListAdapter<ViewModeSettingBean>).items
        }
        val shown = modes()
        assertEquals(listOf("标准模式", "简洁模式"), shown.map { it.name })
        assertEquals(listOf(true, false), shown.map { it.selected })
        val rows = host.need<RecyclerView>(host.top!!.window.decorView, R.id.recyclerView)
        rows.getChildAt(1).performClick()
        // This checks the same bean list read before the tap, so it passes only if the click
        // changes those beans in place.
        host.waitFor("the switched mode") { shown.takeIf { it[1].selected == true && it[0].selected == false } }
        host.top!!.finish()
        host.settle(300)
        // softwareMode/refresh stored the choice: the list opens with it
        assertEquals(listOf(false, true), modes().map { it.selected })
        host.assertNoCrash()
    }

    /** 83: the first-run settings are stored; the up/down colours and the script are chosen and stored with Done. */
    @Test
    fun themeSettingsAreStored() {
        val main = host.login()
        // InitConfigDialog (confirmed during the login) stored its theme config
        assertTrue(main.getSharedPreferences("theme_data", 0).contains("theme_config"))
        val initial = ThemeUtil.getThemeConfig(main)
        UpDownSetActivity.startActivity(main)
        val upDown = host.awaitActivity(UpDownSetActivity::class.java.name).window.decorView
        host.screen("up/down colours")
        // 红涨 in red, 绿涨 in green (ViewUtils2.colorizePair)
        fun colourOf(id: Int) = (host.need<TextView>(upDown, id).text as Spanned).getSpans(0, 2, ForegroundColorSpan::class.java)[0].foregroundColor
        assertEquals(main.getColor(R.color.quote_red), colourOf(R.id.id_up))
        assertEquals(main.getColor(R.color.quote_green), colourOf(R.id.id_down))
        // Taps the row opposite to the current setting. With an initial value of 3 (odd), layout2
        // is tapped, and the check below then needs an even stored value.
        val other = if (initial % 2 == 1) R.id.layout2 else R.id.layout1
        host.need<View>(upDown, other).performClick()
        host.need<View>(upDown, R.id.btnRight).performClick()
        host.settle(500)
        val upDownMode = ThemeUtil.getThemeConfig(main)
        assertEquals(initial % 2, 1 - upDownMode % 2)
        ThemeSetActivity.startActivity(main)
        val script = host.awaitActivity(ThemeSetActivity::class.java.name).window.decorView
        host.need<View>(script, R.id.layout2).performClick()
        // the mark stands in the row tapped (繁體)
        val mark = host.need<ViewGroup>(script, R.id.layout2).getChildAt(1) as ImageView
        // Drawables are compared by constantState, since each getDrawable call can return a new
        // instance.
        assertEquals(main.getDrawable(R.drawable.point_check)!!.constantState, mark.drawable.constantState)
        host.screen("script chosen")
        host.need<View>(script, R.id.btnRight).performClick()
        host.settle(500)
        // The expected value is mapLanguageIndex applied to script index 1 and the up/down value
        // stored above, so both choices must be kept together.
        assertEquals(ThemeUtil.mapLanguageIndex(1, upDownMode), ThemeUtil.getThemeConfig(main))
        host.assertNoCrash()
    }

    /** 84: each legal text is read from its asset. */
    @Test
    fun protocolPagesShowTheirTexts() {
        val main = host.login()
        val titles = mapOf(
            ProtocolActivity.WITHOUT_LIABILITY to "免责声明",
            ProtocolActivity.REGISTER_PROTOCOL to "用户注册协议",
            ProtocolActivity.SERVICE_PROTOCOL to "服务协议",
            ProtocolActivity.PRIVACY_PROTOCOL to "隐私政策",
            ProtocolActivity.RISK_PROTOCOL to "风险提示",
        )
        // Each protocol kind opens with its title, and its content must begin with that same
        // title.
        for ((what, title) in titles) {
            ProtocolActivity.start(main, title, false, what)
            val page = host.awaitActivity(ProtocolActivity::class.java.name)
            assertTrue(text(page.window.decorView, R.id.user_tv_protocol_content).startsWith(title))
            // Each page is closed and given time to settle before the next one is started.
            host.need<View>(page.window.decorView, R.id.close).performClick()
            host.settle(300)
        }
        host.assertNoCrash()
    }
}
