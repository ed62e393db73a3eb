package com.cyvivio.app.main.market

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.DeviceViewAnimator
import com.cyvivio.app.JobsTestBase
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.entity.RankingStock
import com.cyvivio.app.main.market.activity.MoreRankingListActivity
import com.cyvivio.app.main.market.bigmarketlive.activity.DhBigMarketLiveActivity
import com.cyvivio.app.main.market.block.ui.DhBlockListActivity
import com.cyvivio.app.main.market.block.ui.DhStockRankingActivity
import com.cyvivio.app.main.market.chart.widget.widget.SimpleQuotationChartView
import com.cyvivio.app.main.market.fragment.HSMarketSubFragment
import com.cyvivio.app.main.market.fragment.HsGemFragment
import com.cyvivio.app.main.market.feature.widget.DatePickerDialog
import net.valvarex.quote.chart.view.TrendChartViewItem
import com.cyvivio.app.main.market.MarketScreens.texts
import com.cyvivio.app.widget.SectionLayout
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.optional.fragment.HotStockMerchFragment
import unnamed.OptionalGroupManager
import unnamed.UserSessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Jobs 29-32 and 34 (../shared/JOBS.md): the market tab's boards, the rise/fall statistics, the
 * rankings, the blocks and the market live page, each from a session made through the app's login
 * against the stand-in, then reached as the app reaches it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = [DeviceViewAnimator::class])
class MarketJobsTest : JobsTestBase() {
    /**
     * 29: the market tab shows the boards with the stand-in's index quotes and rankings; 44: an
     * index card opens the index's page: its quote, its intraday, its day K-line and its members.
     */
    @Test
    fun boardsShowTheIndicesAndTheirRankings() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        MarketScreens.openMarketTab(host, main)
        val pager = main.findViewById<View>(R.id.placeholder_view)!!
        val shown = texts(pager)
        // the index pager (reqtype 153: its change from the previous close) and the first ranking (sort service)
        assertTrue(shown.toString(), "上证指数" in shown && "3380.52" in shown && "+20.37" in shown && "+0.61%" in shown)
        // the index card draws its price (a colour of the theme, not transparent)
        assertTrue((MarketScreens.viewWithText(pager, "3380.52") as android.widget.TextView).currentTextColor ushr 24 != 0)
        assertTrue(shown.toString(), "浦发银行" in shown && "10.32" in shown && "+2.38%" in shown)
        host.screen("market tab")
        // the board tabs: each label's text stands apart from the next one's, the selected board in the highlight blue, the others grey
        val tabs = MarketScreens.viewsOf(main.findViewById<View>(R.id.ll_container)!!, com.cyvivio.app.widget.UnderlineTextView::class.java)
        val seen = tabs.map { "${it.text} ${it.left}+${it.paddingLeft} ${Integer.toHexString(it.currentTextColor)} ${it.isSelected}" }.toString()
        assertTrue(seen, tabs.zipWithNext().all { (a, b) -> a.left + a.paddingLeft + a.paint.measureText(a.text.toString()) < b.left + b.paddingLeft })
        assertTrue(seen, tabs.all { it.currentTextColor == (if (it.isSelected) 0xFF3A7BFF else 0xFF666666).toInt() } && tabs.count { it.isSelected } == 1)
        // the index's page: its quote and day K-line (plugin/51 and 150) and its members (quote/104_1's blocks)
        // 科创50 and 北证50 (plugin/51, 150, 152 and 153 agree: no "--", no toast K线：code=0)
        for ((index, quote) in listOf("上证指数" to listOf("浦发银行", "3391.77", "3360.15", "●MA5:3377.40"), "沪深300" to listOf("浦发银行", "4009.31", "3970.02", "●MA5:3981.85"),
                "科创50" to listOf("中芯国际", "1046.38", "1040.12", "●MA5:1"), "北证50" to listOf("锦波生物", "1195.85", "1175.30", "●MA5:1"))) {
            tap(main, index, pager)
            val page = host.waitFor("$index's page") { host.top?.takeIf { it !== main && !it.isFinishing } }
            // its intraday (plugin/152 on its market's sessions, plugin/65): a price line, not 加载中…; the period bar drops a second tap within 500 ms
            page.findViewById<View>(R.id.chart_btn_time)!!.performClick()
            host.waitFor("$index's intraday") { MarketScreens.viewsOf(page.window.decorView, TrendChartViewItem::class.java).firstOrNull { it.isShown && it.getGlobalVisibleRect(android.graphics.Rect()) }?.priceLineElement?.values?.takeIf { v -> v.any { (it.toFloatOrNull() ?: 0f) > 0f } } }
            host.screen("$index intraday")
            host.settle(500)
            page.findViewById<View>(R.id.chart_btn_day)!!.performClick()
            host.waitFor("$index's quote, K-line and members") {
                texts(page).takeIf { s -> quote.all { q -> s.any { it.startsWith(q) } } }
            }
            host.screen("$index page")
            MarketScreens.viewWithText(page.window.decorView, quote[0])!!.let { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true) }
            host.settle(500)
            host.screen("$index members")
            page.finish()
            host.settle(500)
        }
        // the ChiNext board's own tab: name and price of its index
        tap(main, "创业板", pager)
        host.settle(4_000)
        val gem = texts(pager)
        assertTrue(gem.toString(), "创业板指" in gem && "2254.18" in gem)
        // its intraday chart (plugin/152's 1000:399006) is drawn with its prices
        host.waitFor("创业板指's trend") { MarketScreens.fragment(main, HsGemFragment::class.java)!!.requireView().findViewById<TrendChartViewItem>(R.id.trend_chart)!!.priceLineElement.values?.takeIf { v -> v.any { (it.toFloatOrNull() ?: 0f) > 0f } } }
        host.screen("创业板 board")
        // 科创板's up/flat/down counts (plugin/1260's 0:000688) and 北交所's 涨幅榜 (market 5001 of quote/104_1)
        tap(main, "科创板", pager)
        host.waitFor("科创板's counts") { texts(pager).takeIf { "上涨301家" in it && "平盘12家" in it && "下跌268家" in it } }
        host.screen("科创板 board")
        tap(main, "北交所", pager)
        host.waitFor("北交所's counts and 涨幅榜") { texts(pager).takeIf { "上涨150家" in it && "锦波生物" in it } }
        host.screen("北交所 board")
        host.assertNoCrash()
    }

    /** 30: the Shanghai/Shenzhen board's limit statistics: per block and per recent day. */
    @Test
    fun riseFallStatisticsAreFilled() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        MarketScreens.openMarketTab(host, main)
        val sub = MarketScreens.fragment(main, HSMarketSubFragment::class.java)!!.requireView()
        // the index's up/flat/down counts, asked for on the index's first quote push
        host.waitFor("the up/flat/down counts") { texts(main).takeIf { "上涨4493家" in it && "平盘277家" in it } }
        // the block rotation (the industry blocks, rise rates as fractions) and the first unusual change at 09:35 Beijing time
        val blocks = texts(sub)
        assertTrue(blocks.toString(), "银行" in blocks && "+1.26%" in blocks)
        assertTrue(blocks.toString(), blocks.any { it.startsWith("09:35 保险") && it.contains("+5.20%") } && "+0.64%" in blocks)
        // RiseFallStopFragment: a bar group per block of the day's limit counts
        val bars = sub.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue((bars.adapter?.itemCount ?: 0) > 1)
        // each labelled with its block (quote/114_32), not 沪深 three times
        host.waitFor("the blocks' bar groups") { texts(bars).takeIf { it.containsAll(listOf("银行", "保险", "白酒")) } }
        // HSRecentlyRiseFallNewFragment behind the second page tab: a column per day
        MarketScreens.viewWithText(sub, host.app.resources.getStringArray(R.array.market2_rise_fall_tabs)[1])!!.performClick()
        host.settle(2_000)
        assertTrue((sub.findViewById<RecyclerView>(R.id.rv_rise_fall)!!.adapter?.itemCount ?: 0) > 1)
        host.assertNoCrash()
    }

    /** 31: "more" under the board's rankings opens the ranking page; MoreRankingListActivity opens too. */
    @Test
    fun rankingsOpenFromTheBoard() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        MarketScreens.openMarketTab(host, main)
        main.findViewById<View>(R.id.tv_stock_market_list_indicator)!!.performClick()
        val ranking = host.awaitActivity(DhStockRankingActivity::class.java.name)
        host.settle(2_000)
        val rows = texts(ranking.findViewById<View>(R.id.id_viewPager)!!)
        assertTrue(rows.toString(), "浦发银行" in rows && "贵州茅台" in rows)
        // 涨速, the stand-in's five-minute rise of each row (浦发银行 10.27 to 10.32 at the close)
        assertTrue(rows.toString(), "0.49%" in rows)
        host.screen("ranking")
        ranking.finish()
        host.settle(500)
        // unreached in the app: its start method's intent, for a section of the Shanghai/Shenzhen risers
        MoreRankingListActivity.start(main, SectionLayout.SectionInfo().apply {
            sectionId = RankingStock.RT_HS_RISE
            titleText = "涨幅榜"
        })
        val more = host.awaitActivity(MoreRankingListActivity::class.java.name)
        host.settle(1_500)
        assertTrue("涨幅榜" in texts(more))
        // its list ranks the section's market (the Field's first, 1), not the placeholder 0
        val list = (more as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.vg_content)!!
        assertEquals(1, list.requireArguments().getInt("from"))
        host.assertNoCrash()
    }

    /** 32: page 8900's block ranking and the blocks a stock belongs to. */
    @Test
    fun blocksListTheStandInsBlocks() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        BaseFragmentActivity.start(main, 8900, Bundle())
        val page = host.awaitActivity(BaseFragmentActivity::class.java.name)
        host.settle(3_000)
        val blocks = texts(page)
        // the Industry tab (54000) lists the industries, the Region tab (52000) the regions
        assertTrue(blocks.toString(), blocks.containsAll(listOf(host.app.getString(R.string.block_tabs), "银行", "BK0475")) && "上海板块" !in blocks)
        host.screen("blocks")
        // each tab its category's blocks; a block row opens the block's page: its quote, K-line
        // and constituents from the data files
        tap(page, host.app.getString(R.string.block_tabs2))
        host.waitFor("the concept blocks") { texts(page).takeIf { "半导体" in it && "银行" !in it } }
        tap(page, host.app.getString(R.string.block_tabs3))
        host.waitFor("the region blocks") { texts(page).takeIf { "上海板块" in it && "深圳板块" in it && "银行" !in it } }
        host.screen("region blocks")
        // the row's cells beside its name take the tap (QuoteRow.setOnItemClickListener)
        fun rowOf(root: View, name: String): View {
            var row = MarketScreens.viewWithText(root, name)!!
            while (row !is net.valvarex.quote.list.QuoteRow) row = row.parent as View
            return row
        }
        MarketScreens.viewsOf(rowOf(page.window.decorView, "上海板块"), View::class.java).first { it.hasOnClickListeners() }.performClick()
        val block = host.waitFor("the block's page") { host.top?.takeIf { it !== page && it !== main } }
        host.settle(3_000)
        host.screen("block page")
        // its quote (plugin/51) and its day K-line (plugin/150) as a stock's
        host.waitFor("the block's quote") { texts(block).takeIf { "1868.92" in it && "1873.39" in it && "+6.52" in it && "+0.35%" in it && it.any { t -> t.startsWith("●MA5:") } } }
        // under the K-line its VOL and MACD panels are drawn from it (their value labels), neither left on 加载中…
        host.waitFor("the block's VOL and MACD") { texts(block).takeIf { s -> s.any { it.startsWith("VOL") && Regex("VOL:\\(?\\d").containsMatchIn(it) } && s.any { it.startsWith("MACD") && Regex("MACD:-?\\d").containsMatchIn(it) } && "加载中…" !in s } }
        host.screen("block panels")
        // and its constituents (SymbolBoardFragment's ranking of the block's members, quote/104_1)
        host.waitFor("the block's constituents") { texts(block).takeIf { "浦发银行" in it && "贵州茅台" in it } }
        val member = rowOf(block.window.decorView, "浦发银行")
        member.requestRectangleOnScreen(android.graphics.Rect(0, 0, member.width, member.height), true)
        host.settle(500)
        host.screen("block constituents")
        // the row is drawn: it has a height, and a part of it lies on the screen
        assertTrue("${member.height}", member.height > 0 && member.getGlobalVisibleRect(android.graphics.Rect()))
        block.finish()
        // 白酒 (BK0896) of the Industry tab: its quote, K-line and trend (plugin/51, 150, 152)
        tap(page, host.app.getString(R.string.block_tabs))
        host.waitFor("白酒's row") { texts(page).takeIf { "白酒" in it } }
        MarketScreens.viewsOf(rowOf(page.window.decorView, "白酒"), View::class.java).first { it.hasOnClickListeners() }.performClick()
        val liquor = host.waitFor("白酒's page") { host.top?.takeIf { it !== page && it !== block && !it.isFinishing } }
        host.waitFor("白酒's quote and K-line") { texts(liquor).takeIf { "3321.56" in it && "3363.44" in it && "-28.48" in it && it.any { t -> t.startsWith("●MA5:3") } } }
        host.screen("白酒 page")
        liquor.finish()
        page.finish()
        host.settle(500)
        DhBlockListActivity.start(main, 1, "600000")
        val list = host.awaitActivity(DhBlockListActivity::class.java.name)
        host.settle(2_000)
        val rows = texts(list.findViewById<View>(R.id.recyclerView)!!)
        assertTrue(rows.toString(), rows.containsAll(listOf("银行", "+1.26%", "上海板块")))
        list.finish()
        // Kweichow Moutai's blocks, and Ping An Bank's (000001 of Shenzhen, not the Shanghai index)
        for ((market, code, block) in listOf(Triple(1, "600519", "白酒"), Triple(1001, "000001", "深圳板块"))) {
            DhBlockListActivity.start(main, market, code)
            val blocksOf = host.waitFor("the blocks of $code") { host.top?.takeIf { it is DhBlockListActivity && !it.isFinishing } }
            host.waitFor("$block listed") { texts(blocksOf.findViewById<View>(R.id.recyclerView)!!).takeIf { block in it } }
            blocksOf.finish()
            host.settle(300)
        }
        host.assertNoCrash()
    }

    /** 34: the market live page shows the Shanghai index tab with its counts and its chart, whole. */
    @Test
    fun marketLiveShowsTheIndexLive() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        DhBigMarketLiveActivity.start(main, 0, null)
        val live = host.awaitActivity(DhBigMarketLiveActivity::class.java.name)
        host.settle(3_000)
        val shown = texts(live)
        assertTrue(shown.toString(), shown.any { it.startsWith("上证指数") })
        val tab = live.findViewById<ViewGroup>(R.id.empty_view_shzs)!!
        assertTrue(tab.childCount == 1)
        val chart = MarketScreens.viewsOf(tab, SimpleQuotationChartView::class.java).first()
        assertTrue("${(chart.parent as View).height} < ${chart.height}", (chart.parent as View).height >= chart.height)
        host.screen("market live")
        host.assertNoCrash()
    }

    /** 34: the live page's date picker, opened on a day that is no trade day (a Sunday), settles on a listed day of that month. */
    @Test
    fun marketLiveDatePickerKeepsToTheListedDays() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        DhBigMarketLiveActivity.start(main, 0, null)
        val live = host.awaitActivity(DhBigMarketLiveActivity::class.java.name)
        var reported = 0L
        val picker = DatePickerDialog(live, object : DatePickerDialog.DateSelectListener {
            override fun onDateChanged(date: Long) { reported = date }
            override fun onBoundaryChanged(boundaries: android.util.Pair<Boolean, Boolean>) {}
        }, listOf("20240105", "20240108", "20240117"), "yyyyMMdd")
        picker.showWithDate("2024-01-07", "yyyy-MM-dd", "yyyy-MM-dd")
        host.settle(500)
        host.overlays().last().findViewById<View>(R.id.bar_ensure)!!.performClick()
        assertEquals("20240105", unnamed.DateTimeUtils.formatWithPattern(reported, "yyyyMMdd"))
        host.assertNoCrash()
    }

    /** 35: an empty watch list shows the hot stocks; a ticked one is added in one tap. */
    @Test
    fun hotStocksFillAnEmptyWatchList() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        // the user has emptied the default group
        val service = OptionalGroupManager.service
        val group = service.getDefaultGroupId()
        OptionalGroupManager(UserSessionStore.getSessionCode(host.app), null)
            .removeStocks(group, listOf(SimpleStock(1, "600000"), SimpleStock(1001, "000001")))
        host.settle(1_000)
        MarketScreens.openMarketTab(host, main)
        main.findViewById<View>(R.id.firstTab)!!.performClick()
        host.settle(3_000)
        val hot = MarketScreens.fragment(main, HotStockMerchFragment::class.java)!!.requireView()
        val list = hot.findViewById<RecyclerView>(R.id.rv_content)!!
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("贵州茅台", "600519", "中国平安")))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.content_layout)!!.performClick()
        hot.findViewById<View>(R.id.tv_add_to_group)!!.performClick()
        host.settle(1_500)
        assertTrue(service.isInOptional(group, 1, "600519"))
        host.assertNoCrash()
    }

    /** Without rights the market tab and the gated pages answer with the rights popup. */
    @Test
    fun withoutRightsTheMarketTabIsHeld() {
        val main = MarketScreens.login(host)
        main.findViewById<ViewGroup>(R.id.nav_menu)!!.getChildAt(1).performClick()
        host.settle(1_000)
        assertTrue(host.overlays().any { host.isRightsPopup(it) })
        assertTrue(main.findViewById<View>(R.id.placeholder_view)?.isShown != true)
        host.answerAll()
        DhBigMarketLiveActivity.start(main, 0, null)
        BaseFragmentActivity.start(main, 8900, Bundle())
        host.settle(500)
        assertTrue(host.top === main)
        host.assertNoCrash()
    }
}
