package com.cyvivio.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.main.info.activity.DhNoticeActivity
import com.cyvivio.app.main.info.activity.DhNoticeDetailActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import unnamed.LiveBestFragment
import unnamed.NewsListFragment
import unnamed.NoticeListFragment
import unnamed.UserSessionStore
import standin.DataStore

/**
 * Home (jobs 21-28): the dashboard, its menu, the start-up popup, the news / notice / live tabs as
 * HomeFragment creates them, the article page 8400 and the notice PDF detail, each from a session
 * made through the app's login against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class HomeJobsTest {

    @get:Rule
    val host = AppHost(screensFile = "home-jobs.txt")

    private val phone get() = host.account().first

    /** The texts of the TextViews under [view], in layout order. */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    private fun extra(activity: Activity, key: String) = activity.intent.extras?.get(key)?.toString().orEmpty()

    /** The web page the app opened last (DJWebActivity starts WebActivity with its url). */
    private fun webUrl(): String = extra(host.awaitActivity("net.valvarex.webs.ui.WebActivity"), "url")

    private fun backTo(screen: Activity) {
        while (host.top !== screen) {
            host.top!!.finish()
            host.settle(300)
        }
    }

    /** A tab of Home as HomeFragment makes it (createTabFragments) and shows it (notifyTabSelected). */
    private fun showTab(main: Activity, tab: Fragment): View {
        (main as FragmentActivity).supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        (tab as BaseFragment2).onFragmentShown2()
        return tab.requireView()
    }

    /** 21, 22, 25, 27: hot notices, text broadcasts and their footer, the emotion bar, the menu's tiles (notices page). */
    @Test
    fun homeShowsNoticesBroadcastsAndMenuTiles() {
        host.giveRights(phone, "sy_wzbb", "sy_ztsx", "sy_ggzx")
        val main = host.login()
        val home = main.window.decorView
        // 21: the course of hotNotice.json in the marquee, the broadcast of text-broads.json
        host.waitFor("the hot notice") { texts(host.need(home, R.id.mode_money_recycler_view)).takeIf { "今日市场回顾" in it } }
        host.waitFor("a text broadcast") { texts(host.need(home, R.id.money_recycler_view)).takeIf { it.any { t -> t.startsWith("午评") } } }
        // 21: the emotion bar from the quote SDK's emotion score (quote/114_1.json)
        host.waitFor("the emotion score") { host.need<TextView>(home, R.id.banker_text_view).text.toString().takeIf { it == "68" + app().getString(R.string.score) } }
        assertEquals(app().getString(R.string.last_update) + " " + DataStore.dated("2026/12/16"), host.need<TextView>(home, R.id.tab_text_view_hand).text.toString())
        host.screen("home")

        // 22: tiles titled by their names, two pages of the grid; ztsx opens its H5 page (sy_ztsx)
        val pages = host.need<ViewPager2>(home, R.id.home_pager_tab_view).getChildAt(0) as ViewGroup
        val tiles = (0 until pages.childCount).flatMap { p ->
            val grid = pages.getChildAt(p) as GridView
            (0 until grid.childCount).map { grid.getChildAt(it) as TextView }
        }.associateBy { it.text.toString() }
        assertEquals(15, tiles.size)
        // the grid's page dots (a pill for the current page) stand in the middle of their row
        val dots = host.need<View>(home, R.id.home_pager_tab_view_player)
        val drawn = Bitmap.createBitmap(dots.width, dots.height, Bitmap.Config.ARGB_8888).also { dots.draw(Canvas(it)) }
        val inked = (0 until drawn.width).filter { x -> (0 until drawn.height).any { drawn.getPixel(x, it) != 0 } }
        assertEquals(inked.first().toFloat(), (drawn.width - 1 - inked.last()).toFloat(), 2f)
        assertTrue(tiles.values.all { it.compoundDrawablesRelative[1] != null }) // each tile's icon above its name
        assertTrue(tiles.values.all { it.lineCount <= it.maxLines }) // each name whole
        assertTrue(tiles.keys.toString(), app().getString(R.string.menu_name_ggzx) in tiles)
        tiles.getValue(app().getString(R.string.menu_name_ztsx)).performClick()
        assertTrue(webUrl().contains("/h5/ztsx.html?t="))
        backTo(main)
        // 25: the notices tile (sy_ggzx) opens DhNoticeActivity with the notices of the day
        tiles.getValue(app().getString(R.string.menu_name_ggzx)).performClick()
        val notices = host.awaitActivity(DhNoticeActivity::class.java.name).window.decorView
        host.waitFor("the day's notices") { texts(notices).takeIf { it.any { t -> t.endsWith("浦发银行：关于董事会决议的公告") } } }
        backTo(main)

        // 27: the broadcasts' footer opens the text-live page
        host.need<View>(home, R.id.footer_layout).performClick()
        assertTrue(webUrl().contains("/h5/textLive.html?t="))
        backTo(main)

        // 11, 22: a level-20 account (accounts.json) reaches HomeMenuProvider's tabs, its tiles named
        val second = host.login("13800000002", "second5678").window.decorView
        val tabs = listOf(R.string.common_voice, R.string.common_dp, R.string.dh_zlhc_rkyc, R.string.dh_hcjk_zljk, R.string.common_home_mine)
        assertEquals(tabs.map { app().getString(it) }, texts(host.need(second, R.id.nav_menu)).filter { it.isNotEmpty() })
        // each tab's title whole: its lines break only between words
        val titles = host.need<ViewGroup>(second, R.id.nav_menu).let { nav -> (0 until nav.childCount).map { (nav.getChildAt(it) as ViewGroup).getChildAt(1) as TextView } }
        assertTrue(titles.all { t -> (0 until t.lineCount - 1).all { t.text[t.layout.getLineEnd(it) - 1] == ' ' } })
        val grid = (host.need<ViewPager2>(second, R.id.home_pager_tab_view).getChildAt(0) as ViewGroup).getChildAt(0)
        assertEquals(app().getString(R.string.common_dp_dpql), texts(grid).first())
        host.screen("level-20 home")
        host.assertNoCrash()
    }

    /** 23: the start-up popup shows popup/list's image, sized in its LinearLayout. */
    @Test
    fun startUpPopupShowsTheFirstPopupBanner() {
        host.login()
        val popup = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<View>(R.id.dialog_image) }.last()
        val params = popup.layoutParams as LinearLayout.LayoutParams
        // 300x400 image: the width of the screen less the dialog margin, the height by its ratio
        assertEquals((params.width * 4 / 3).toFloat(), params.height.toFloat(), 2f)
        host.assertNoCrash()
    }

    /** 24, 25, 26: the news, notice and live tabs as HomeFragment creates them. */
    @Test
    fun newsNoticeAndLiveTabsLoadTheirLists() {
        host.giveRights(phone, "sy_wzbb")
        val main = host.login()
        // 26: 预约 on the hot notice books its course; the notice comes back booked, a second tap only says so
        fun make() = host.need<View>(main.window.decorView, R.id.mode_money_recycler_view).findViewById<TextView>(R.id.tvMake)
        host.waitFor("the hot notice's 预约") { make()?.takeIf { it.isShown } }.performClick()
        host.waitFor("the booking") { host.server.getApps().dhApi().bookingsOf("501").takeIf { it.size == 1 } }
        host.waitFor("the booked notice") { make()?.takeIf { it.currentTextColor == android.graphics.Color.parseColor("#8C8D97") } }.performClick()
        host.pump()
        assertEquals(app().getString(R.string.you_have_made_a_reservation), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        host.screen("hot notice booked")
        // 24: 7x24 news from news/getNews, shown from their third character; a tap marks it read
        val news = showTab(main, NewsListFragment())
        val rows = host.need<View>(news, R.id.recycler_view)
        host.waitFor("the news") { texts(rows).takeIf { "银行板块午后走强，浦发银行涨超2%。" in it } }
        host.screen("news tab")
        (rows as ViewGroup).getChildAt(0).findViewById<View>(R.id.contentText)!!.performClick()
        val read = UserSessionStore.loadClickedNews(app(), UserSessionStore.getUserAccount(app())).map { it.id }
        assertEquals(listOf(13L), read)

        // 25: notices of news/stockNews under the categories of news/getCategory; a tap opens its PDF
        val notices = showTab(main, NoticeListFragment())
        host.waitFor("the notices") { texts(notices).takeIf { it.any { t -> t.endsWith("浦发银行：关于董事会决议的公告") } } }
        // the device's part: external storage, and the all-files access PdfActivity asks for
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        org.robolectric.Shadows.shadowOf(app()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE")
        host.need<ViewGroup>(notices, R.id.scroll_tab_recycler).getChildAt(0).performClick()
        val pdf = host.awaitActivity("com.cyvivio.app.main.web.activity.PdfActivity")
        assertEquals("${host.server.httpUrl}/h5/notice/notice_101.pdf", extra(pdf, "url"))
        backTo(main)

        // 26: the live list shows the courses of queryAllLives; a tap opens the course's room (getLiveUrl)
        val live = showTab(main, LiveBestFragment())
        val courses = host.need<ViewGroup>(live, R.id.rvData)
        host.waitFor("the courses") { texts(courses).takeIf { "今日市场回顾" in it && "明日策略前瞻" in it } }
        host.screen("live tab")
        courses.getChildAt(0).performClick()
        val room = host.awaitActivity("com.cyvivio.app.main.web.activity.ValvoZaWebActivity")
        assertEquals("${host.server.httpUrl}/h5/live/room.html?courseId=501", extra(room, "url"))
        backTo(main)
        courses.getChildAt(1).performClick()
        host.waitFor("course 502's room") { host.top?.takeIf { it !== room && extra(it, "url").endsWith("/h5/live/room.html?courseId=502") } }
        host.assertNoCrash()
    }

    /** 24b: page 8400 lists the collection's articles with their like counts; a tap opens the article. */
    @Test
    fun articlePageListsArticles() {
        val main = host.login()
        BaseFragmentActivity.start(main, 8400, null)
        val page = host.awaitActivity(BaseFragmentActivity::class.java.name)
        val list = host.need<ViewGroup>(page.window.decorView, R.id.recyclerView)
        host.waitFor("the articles") { list.takeIf { it.childCount > 1 } }
        host.screen("articles")
        list.getChildAt(0).performClick()
        assertTrue(webUrl().contains("/h5/infoDetail.html?t="))
        host.assertNoCrash()
    }

    /**
     * 28: the notice detail (no code starts it: the intent it reads) downloads and caches the PDF; the
     * viewer (PdfiumCore) reports that its native library does not run on this host.
     */
    @Test
    fun noticeDetailDownloadsThePdfAndShowsTheViewersAnswer() {
        val main = host.login()
        val pdf = "${host.server.httpUrl}/h5/notice/notice_101.pdf"
        host.open(Intent(main, DhNoticeDetailActivity::class.java).putExtra("arg", pdf)
            .putExtra("arg_two", DataStore.dated("2026-12-16")).putExtra("subtitle", "关于董事会决议的公告"))
        val detail = host.awaitActivity(DhNoticeDetailActivity::class.java.name).window.decorView
        assertEquals(DataStore.dated("2026/12/16"), host.need<TextView>(detail, R.id.tv_date).text.toString())
        val tip = host.need<TextView>(detail, R.id.pdf_tips_tv)
        host.waitFor("the viewer's answer") { tip.takeIf { it.visibility == View.VISIBLE } }
        host.screen("notice pdf")
        assertTrue(File(app().filesDir, "pdf/notice_101.pdf").length() > 0)
        assertTrue(tip.text.toString(), tip.text.contains("nativeOpenDocument"))
        host.assertNoCrash()
    }

    private fun app() = host.app
}
