package com.cyvivio.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cyvivio.app.base.BaseFragmentActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.DataStore

/** What the limit-up and selection jobs' tests share: a session, a page, what it shows. */
abstract class JobsTestBase {
    @get:Rule
    val host = AppHost(screensFile = "${javaClass.simpleName}.txt")

    /** A session through the app's login, with the rights a purchase of [codes] gives. */
    fun session(vararg codes: String): Activity {
        if (codes.isNotEmpty()) host.giveRights(host.account().first, *codes)
        val main = host.login()
        // the config chain's last steps (quote gateway, limit-up server) finish after the main screen
        host.settle(3_000)
        return main
    }

    /** A page of BaseFragmentActivity as the app's menus and links start it. */
    fun openPage(type: Int, extras: Bundle = Bundle()): Activity {
        BaseFragmentActivity.start(host.top!!, type, extras)
        return host.awaitActivity(BaseFragmentActivity::class.java.name)
    }

    /** The texts of the shown text views under [root], in order. */
    fun texts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString().trim())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits until every one of [wanted] is shown on [activity] (a text holding it). */
    fun waitTexts(activity: Activity, vararg wanted: String): List<String> = try {
        host.waitFor("${wanted.toList()} on ${activity.javaClass.simpleName}") {
            texts(activity.window.decorView).takeIf { shown -> wanted.all { w -> shown.any { it.contains(w) } } }
        }
    } catch (e: AssertionError) {
        host.screen("missing ${wanted.toList()}")
        throw AssertionError("${e.message}\nshown: ${texts(activity.window.decorView).filter { it.isNotEmpty() }}", e)
    }

    /** The shown text view whose text is [text] (trimmed). */
    fun textView(root: View, text: String): TextView? = when {
        !root.isShown -> null
        root is TextView && root.text.toString().trim() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /** Every shown text view whose text is [text], in order. */
    fun textViews(root: View, text: String): List<TextView> = when {
        !root.isShown -> emptyList()
        root is TextView -> if (root.text.toString().trim() == text) listOf(root) else emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { textViews(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Clicks [text] where a user taps it: the nearest clickable view around it. */
    fun tap(activity: Activity, text: String, root: View = activity.window.decorView) {
        var v: View? = host.waitFor("'$text' on ${activity.javaClass.simpleName}") { textView(root, text) }
        while (v != null && !v.hasOnClickListeners() && !v.isClickable) v = v.parent as? View
        assertTrue("nothing listens for a tap on '$text'", v != null)
        v!!.performClick()
        host.pump()
    }

    /** The first fragment of [cls] in the activity's fragment tree. */
    fun <T : Fragment> fragment(activity: Activity, cls: Class<T>): T {
        fun find(fs: List<Fragment>): Fragment? =
            fs.firstOrNull { cls.isInstance(it) } ?: fs.firstNotNullOfOrNull { find(it.childFragmentManager.fragments) }
        return host.waitFor(cls.simpleName) { find((activity as FragmentActivity).supportFragmentManager.fragments) }.let { cls.cast(it)!! }
    }
}

/**
 * Jobs 45-55 (limit-up pools, filter, reasons, emotional cycle, profit effect, yesterday's pool,
 * core hotspot, limit-up sheet, hotspot list, tuyere home, limit-up search), each from a session
 * made through the app's login against the stand-in, its page started as the app starts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = [DeviceViewAnimator::class])
class LimitUpJobsTest : JobsTestBase() {

    @Test
    fun job45_limitUpPoolsShowTheDaysQueues() {
        session("gg_qxzq")
        val page = openPage(74333)
        // 连板梯队: the first board's queue (sf 20), each stock's first limit-up time (Beijing), with
        // the board counts of the live chart
        waitTexts(page, "首板", "平安银行", "浦发银行", "+10.00%", "09:31", "10:10")
        host.screen("the first board's queue")
        tap(page, "涨跌停池")
        waitTexts(page, "集合竞价", "涨停封板")
        // the pools (sf 21): the auction's boards
        val pools = com.cyvivio.app.main.market.block.ui.LimitUpTabFragment::class.java
        val tag = host.waitFor("the auction's boards") { textView(fragment(page, pools).requireView(), "首板") }
        host.screen("the pools")
        // the board tag under the change reads on one line
        assertEquals(1, tag.lineCount)
        // the tier and the pool tabs' labels each on one line
        for (cls in listOf(com.cyvivio.app.main.market.block.ui.LimitUpFragment2::class.java, pools)) {
            val tabs = fragment(page, cls).requireView().findViewById<TabLayout>(R.id.tabLayout)!!
            assertTrue((0 until tabs.tabCount).all { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTabTitle)!!.lineCount == 1 })
        }
        host.assertNoCrash()
    }

    @Test
    fun job46_blockFilterNarrowsTheQueue() {
        session("gg_qxzq", "sy_ztxg")
        val page = openPage(74333)
        waitTexts(page, "所属板块", "浦发银行")
        // a tap on the queue's block column cell beside its name (the name sorts) opens the filter
        // (DhLimitUpListFragment.createBodyCell, column 6)
        val name = host.waitFor("the block column") { textView(page.window.decorView, "所属板块") }
        val cell = name.parent as View
        assertTrue("the cell is no wider than its name", cell.width > name.right)
        cell.performClick()
        val filterClass = "com.cyvivio.app.main.market.block.ui.LimitUpBlockFilterActivity"
        val filter = host.awaitActivity(filterClass)
        waitTexts(filter, "银行", "保险", "白酒")
        tap(filter, "保险")
        assertEquals("保险  ", filter.findViewById<TextView>(R.id.tv_selected)!!.text.toString())
        filter.findViewById<View>(R.id.bt_confirm)!!.performClick()
        host.waitFor("the filter closed") { host.top?.takeIf { it === page } }
        val list = fragment(page, com.cyvivio.app.main.market.block.ui.DhLimitUpListFragment::class.java)
        host.waitFor("the queue's block filter") { list.getBlockFilter()?.takeIf { it == listOf("保险") } }
        // the AI-selection page's filter entry (mHelp) reads 筛选 and opens the filter
        com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity.start(host.top!!)
        val ai = host.awaitActivity("com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity")
        waitTexts(ai, "浦发银行", host.app.getString(R.string.ai_stock_block_filter))
        host.screen("the AI path's filter entry")
        tap(ai, host.app.getString(R.string.ai_stock_block_filter))
        val aiFilter = host.awaitActivity(filterClass)
        waitTexts(aiFilter, "银行", "保险", "白酒")
        // the close icon closes the filter
        aiFilter.findViewById<View>(R.id.iv_close)!!.performClick()
        host.waitFor("the filter closed by its icon") { host.top?.takeIf { it === ai } }
        host.assertNoCrash()
    }

    @Test
    fun job47_coreTuyereRisesShowAsPercents() {
        session("sy_ztxg")
        com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity.start(host.top!!)
        val ai = host.awaitActivity("com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity")
        waitTexts(ai, "浦发银行")
        tap(ai, "银行")
        val blocks = host.awaitActivity("com.cyvivio.app.main.market.block.ui.CoreHotspotBlockListActivity")
        // the tuyere's rise as the block quote refreshes it (0.0126, a fraction as the app's rates are)
        waitTexts(blocks, "银行", "+1.26%")
        host.screen()
        // the row opens the block's page with its quote (plugin/51)
        tap(blocks, "银行")
        val block = host.waitFor("BK0475's page") { host.top?.takeIf { it !== blocks && it !== ai } }
        waitTexts(block, "BK0475", "1523.44", "+18.96", "+1.26%")
        host.screen("BK0475's page")
        host.assertNoCrash()
    }

    @Test
    fun job47_aTuyereWithoutAQuoteLeavesTheOthersRise() {
        session("sy_ztxg")
        // a tuyere the quote server does not know ahead of one it does: each rise is its own quote's
        com.cyvivio.app.main.market.block.ui.CoreHotspotBlockListActivity.start(host.top!!, listOf(
            com.cyvivio.app.main.api.entity.CoreTuyere(1, "无报价", 0.0, 2, "BK9999"),
            com.cyvivio.app.main.api.entity.CoreTuyere(475, "银行", 0.015, 2, "BK0475")))
        val blocks = host.awaitActivity("com.cyvivio.app.main.market.block.ui.CoreHotspotBlockListActivity")
        waitTexts(blocks, "无报价", "银行")
        host.waitFor("银行's own rise") {
            (textView(blocks.window.decorView, "银行")?.parent as? View)?.findViewById<TextView>(R.id.tv_data)?.takeIf { it.text.toString() == "+1.26%" }
        }
        host.assertNoCrash()
    }

    @Test
    fun job48_emotionalCycleShowsTheMood() {
        session("sy_ztqj", "zb1_zqxy")
        val page = openPage(75000)
        // distribution (live chart), promotion board (sf 5), losing effect (sf 7); the high positions'
        // change (5.12%), the seal rate (sf 4, a percent with the 0 places that EmotionIndexFragment asks), ChiNext's amount (399006's day K-line)
        waitTexts(page, "58", "中国平安", "贵州茅台", "44.20%", "5.12%", "4520亿")
        host.waitFor("the seal rate 74%") { textView(page.window.decorView, "74%") }
        // the emotion index chart is laid out at its height (wrap_content crushed it to 50 dp)
        assertTrue(page.findViewById<View>(R.id.chart2)!!.height > page.resources.displayMetrics.density * 150)
        host.screen("emotional cycle")
        tap(page, host.app.getString(R.string.limitup_volume_cy))
        host.settle(1_000)
        page.findViewById<View>(R.id.fl_volume_chart)!!.run { requestRectangleOnScreen(android.graphics.Rect(0, 0, width, height), true) }
        host.screen("ChiNext")
        tap(page, host.app.getString(R.string.limitup_tab_profit_effect))
        host.waitFor("page 76000") { host.top?.takeIf { it !== page && it is BaseFragmentActivity } }
        host.assertNoCrash()
    }

    @Test
    fun job49_profitEffectListsTheDays() {
        session("zb1_zqxy")
        val page = openPage(76000)
        // 均值偏离: the day's limit-up count off its 3-day mean (58 on 56: +3.57%)
        waitTexts(page, "赚钱效应", DataStore.dated("20261216"), DataStore.dated("20261215"), "3.57%", "一般")
        // a score between 0.5 and 2.5 is marked 一般, readable on its white row
        val fair = textView(page.window.decorView, texts(page.window.decorView).first { it.endsWith("一般") })!!.text as android.text.Spanned
        val color = fair.getSpans(0, fair.length, android.text.style.ForegroundColorSpan::class.java).single().foregroundColor
        assertTrue("$fair in #${Integer.toHexString(color)}", androidx.core.graphics.ColorUtils.calculateContrast(color, android.graphics.Color.WHITE) > 3)
        // the values' columns beside the dates are drawn
        host.waitFor("the values' columns") { page.findViewById<View>(R.id.rightHorizontalScrollView)?.takeIf { it.width > 0 } }
        host.screen("profit effect")
        tap(page, host.app.getString(R.string.limitup_reset))
        waitTexts(page, DataStore.dated("20261216"))
        host.assertNoCrash()
    }

    @Test
    fun job50_yesterdaysPoolShowsItsStocks() {
        session()
        val page = openPage(77000)
        // today's quote of each of yesterday's limit-ups (as every quote file has it)
        waitTexts(page, "昨日涨停", "涨停原因", "成功", "45.67", "+1.83%", "+2.38%")
        host.waitFor("the values' columns") { page.findViewById<View>(R.id.rightHorizontalScrollView)?.takeIf { it.width > 0 } }
        host.screen("yesterday's pool")
        // the first row's name, code, price with its status, change and reason are each drawn whole, a line each
        val shown = android.graphics.Rect()
        for (text in listOf("中国平安", "601318", "45.67", "成功", "+1.83%", "保险")) {
            val view = textView(page.window.decorView, text)!!
            assertTrue("$text is cut", view.lineCount == 1 && view.getGlobalVisibleRect(shown) && shown.height() == view.height)
        }
        host.assertNoCrash()
    }

    /** 50: a tap on a row's price in yesterday's pool reaches its list, which opens that row's stock. */
    @Test
    fun job50_yesterdaysPoolRowOpensItsStock() {
        session()
        val page = openPage(77000)
        waitTexts(page, "昨日涨停", "45.67")
        val around = generateSequence(textView(page.window.decorView, "45.67") as View) { it.parent as? View }
        val list = around.first { it is android.widget.ListView } as android.widget.ListView
        val taker = around.first { it.isClickable || it.hasOnClickListeners() }
        assertTrue("the tap is taken by $taker", taker === list)
        val row = around.first { it.parent === list }
        list.performItemClick(row, list.getPositionForView(row), 0L)
        val detail = host.awaitActivity(com.cyvivio.app.main.market.activity.StockDetailActivity::class.java.name)
        assertEquals("601318", (detail as com.cyvivio.app.main.market.activity.StockDetailActivity).currentItem.code)
        host.assertNoCrash()
    }

    @Test
    fun job51_52_coreHotspotAndItsLimitUpSheet() {
        session("sy_hxfk")
        com.cyvivio.app.main.market.corehotspot.activity.CoreHotspotDetailActivity.start(host.top!!,
            com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean())
        val core = host.awaitActivity("com.cyvivio.app.main.market.corehotspot.activity.CoreHotspotDetailActivity")
        waitTexts(core, "核心热点", "银行", "1.26%")
        // 51: the first block (银行) lists its members; a tap on 保险's card lists 保险's
        waitTexts(core, "浦发银行", "平安银行")
        val card = generateSequence(textView(core.window.decorView, "保险") as View) { it.parent as View }.first { it.parent is androidx.recyclerview.widget.RecyclerView }
        for ((time, action) in listOf(0L to android.view.MotionEvent.ACTION_DOWN, 10L to android.view.MotionEvent.ACTION_UP)) {
            (card.parent as View).dispatchTouchEvent(android.view.MotionEvent.obtain(0, time, action, card.left + card.width / 2f, card.top + card.height / 2f, 0))
        }
        host.waitFor("保险's members") { texts(core.window.decorView).takeIf { "中国平安" in it && "45.67" in it && "浦发银行" !in it } }
        host.screen("core hotspot members")
        // the page shown, its members' quote list is shown too, so pushed quotes reach it
        val page = fragment(core, com.cyvivio.app.main.market.corehotspot.fragment.CoreHotspotFragment::class.java)
        assertTrue(page.childFragmentManager.fragments.filterIsInstance<com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment<*>>().single().isShown)
        tap(core, "热点榜单")
        waitTexts(core, "涨停数", "保险", "-0.85%", "主线")
        host.screen()
        // each block's tag (主线) under its name and 白酒's change are drawn whole, a line each
        val list = fragment(core, com.cyvivio.app.main.market.corehotspot.fragment.CoreHotspotListFragment::class.java).requireView()
        val shown = android.graphics.Rect()
        for (view in textViews(list, "主线") + textView(list, "-0.85%")!!) {
            val drawn = view.getGlobalVisibleRect(shown)
            assertTrue("${view.text} is cut: ${view.width}x${view.height}, text ${view.layout.getLineWidth(0)}x${view.layout.height}, shown $shown", drawn && view.lineCount == 1
                && view.layout.getLineWidth(0) <= view.width - view.totalPaddingLeft - view.totalPaddingRight
                && view.layout.height <= view.height - view.totalPaddingTop - view.totalPaddingBottom && shown.height() == view.height && shown.width() == view.width)
        }
        // 52: 银行's limit-up count (3) opens its sheet, the list in the container that it sizes
        tap(core, "3", list)
        val sheet = host.awaitActivity(com.cyvivio.app.main.market.corehotspot.activity.LimitUpQuantityActivity::class.java.name)
        // each stock's change, first limit-up time (Beijing) and board
        waitTexts(sheet, "浦发银行", "平安银行", "10.00%", "09:31", "首板")
        host.waitFor("the sheet's list drawn") { sheet.findViewById<View>(R.id.fragment)?.takeIf { it.height > 0 } }
        host.screen("limit-up sheet")
        host.assertNoCrash()
    }

    @Test
    fun job53_hotspotListShowsTodaysHotspots() {
        session("zb1_dpql", "sy_zqfk")
        val page = openPage(8600)
        // each hotspot's time in Beijing time, today's without the last trading day's note
        waitTexts(page, "银行", "浦发银行", "保险", "中国平安", "1.26%", "+2.38%", "10:00 入选", "09:35 入选")
        assertTrue(host.app.getString(R.string.limitup_hotspot_not_today) !in texts(page.window.decorView))
        host.screen("hotspot list")
        tap(page, host.app.getString(R.string.stage_judgment_settings))
        host.waitFor("page 78000") { host.top?.takeIf { it !== page && it is BaseFragmentActivity } }
        host.assertNoCrash()
    }

    @Test
    fun job54_tuyereHomeShowsHotspotsAndHistory() {
        session()
        val page = openPage(8500)
        // the history's blocks by the names the bean reads (BlockName), their stocks' highest rise
        waitTexts(page, "浦发银行", "中国平安", "首次推荐", "保险", "银行", "3.78%")
        host.screen("tuyere home")
        host.assertNoCrash()
    }

    @Test
    fun job55_limitUpSearchAnswersOverTheAppsConnection() {
        session()
        val found = java.util.concurrent.CopyOnWriteArrayList<String>()
        com.cyvivio.app.main.api.ApiResponsibility.requestLimitUpSearch("浦发", 10, listOf(1, 1001), emptyList(),
            object : net.valvarex.quote.sdk.Updatable<com.cyvivio.app.main.api.entity.LimitUpSearch> {
                override fun onUpdateDataList(list: List<com.cyvivio.app.main.api.entity.LimitUpSearch>, code: Int, msg: String?) {
                    found.add(list.toString())
                }
                override fun onUpdateEmptyList(msg: String?) { found.add("empty") }
                override fun onUpdateError(code: Int, msg: String?) { found.add("error $code $msg") }
            })
        val answer = host.waitFor("the limit-up search's answer") { found.firstOrNull() }
        assertTrue(answer, answer.contains("600000"))
    }

    @Test
    fun withoutRightsThePoolsPageIsHeldByThePopup() {
        val main = session()
        BaseFragmentActivity.start(main, 74333, Bundle())
        host.settle(1_000)
        assertTrue("the limit-up page opened without rights", host.top === main)
        assertTrue("no rights popup", host.overlays().any { host.isRightsPopup(it) })
        host.settle(1_000)
        assertEquals(main, host.top)
        assertTrue("the rights popup closed by itself", host.overlays().any { host.isRightsPopup(it) })
    }
}
