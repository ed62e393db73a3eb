package com.cyvivio.app.main.market

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cyvivio.app.AppHost
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.index.activity.IndexAddOrModifyActivity
import com.cyvivio.app.main.index.activity.IndexParamModifyActivity
import com.cyvivio.app.main.index.activity.IndexSettingActivity
import com.cyvivio.app.main.market.MarketScreens.texts
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.activity.StockDetailLandscapeActivity
import com.cyvivio.app.main.market.chart.widget.widget.SimpleQuotationChartView
import net.valvarex.quote.chart.view.KlineChartViewItem
import net.valvarex.quote.chart.view.SubChartViewItem
import net.valvarex.quote.chart.view.TrendChartViewItem
import org.junit.Assert.assertEquals
import unnamed.IndexManager
import unnamed.StockWebFragment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Jobs 36-44 (../shared/JOBS.md): the stock page and what it holds (charts, landscape, indicators
 * and their settings, F10 tabs) and page 9300, from a session made through the app's login.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StockDetailJobsTest {
    @get:Rule
    val host = AppHost()

    private fun openStock(code: String = "600519") =
        StockDetailActivity.start(host.top!!, BaseStock(1, code)).let {
            host.awaitActivity(StockDetailActivity::class.java.name).also { host.settle(5_000) }
        }

    /**
     * 36: the stock page shows the stock and its quote, the change from the previous close beside
     * the price; 37: its intraday line lies between the axis' high and low, the axis on the market's
     * hours; 38: its landscape page opens from the chart.
     */
    @Test
    fun stockPageShowsTheQuoteAndOpensLandscape() {
        MarketScreens.login(host, *MarketScreens.RIGHTS)
        val page = openStock()
        val shown = texts(page)
        assertTrue(shown.toString(), "贵州茅台" in shown && "1688.50" in shown && "-11.49" in shown && "-0.68%" in shown)
        page.findViewById<View>(R.id.chart_btn_time)!!.performClick()
        host.settle(3_000)
        val trend = MarketScreens.viewsOf(page.window.decorView, TrendChartViewItem::class.java).first { it.isShown }
        val line = trend.priceLineElement
        val prices = line.values.mapNotNull { it.toFloatOrNull() }
        assertTrue(line.values.toString(), prices.isNotEmpty() && prices.all { it <= line.offsetX && it >= line.offsetY })
        val axis = trend.coordinates.labelFormatter
        assertEquals(listOf("09:30", "13:00", "15:00"), listOf(0, 2, 4).map { axis.formatLabel(null, 0, 0, it, 5) })
        host.screen("600519 intraday and quote")
        // 000001 of Shenzhen: its quote (plugin/51) and its pushes (quote/104_1) give one price and one previous close
        StockDetailActivity.start(page, BaseStock(1001, "000001"))
        val bank = host.waitFor("000001's page") { host.top?.takeIf { it !== page && it is StockDetailActivity } }
        host.waitFor("000001's quote") { texts(bank).takeIf { it.containsAll(listOf("11.26", "-0.12", "-1.05%", "11.38")) } }
        host.screen("000001 quote")
        bank.finish()
        host.settle(500)
        // the landscape page turns the screen (its manifest entry's screenOrientation)
        org.robolectric.RuntimeEnvironment.setQualifiers("+land")
        page.findViewById<View>(R.id.index_in_chart_set_iv)!!.performClick()
        val land = host.awaitActivity(StockDetailLandscapeActivity::class.java.name)
        host.settle(3_000)
        assertTrue(texts(land).toString(), texts(land).any { it.contains("贵州茅台") })
        // its quote header shows the price on the screen, the chart below it has room
        val price = MarketScreens.viewWithText(land.window.decorView, "1688.50")
        assertTrue(texts(land).toString(), price != null && price.getGlobalVisibleRect(android.graphics.Rect()))
        assertTrue(land.findViewById<View>(R.id.fl_chart_container)!!.getGlobalVisibleRect(android.graphics.Rect()))
        host.screen("600519 landscape")
        // under the one-row toolbar and the one-row quote header the period bar and the day K-line's VOL and MACD panes lie whole on the screen
        land.findViewById<View>(R.id.chart_btn_day)!!.performClick()
        host.settle(3_000)
        val panes = MarketScreens.viewsOf(land.window.decorView, SubChartViewItem::class.java).filter { it.isShown }.associateBy { it.indexType }
        for ((name, view) in listOf("period bar" to land.findViewById<View>(R.id.chart_toolbar)!!, "VOL" to panes["VOL"]!!, "MACD" to panes["MACD"]!!)) {
            val shownRect = android.graphics.Rect().also { view.getGlobalVisibleRect(it) }
            assertTrue("$name $shownRect of ${view.height}", shownRect.height() == view.height)
        }
        host.screen("600519 landscape day K-line")
        host.assertNoCrash()
    }

    /** 37: the day K-line of the stand-in's bars; 39: its indicators (MA, MACD, VOL: the day's volume in lots) from the indicator engine. */
    @Test
    fun dayKlineDrawsWithItsIndicators() {
        MarketScreens.login(host, *MarketScreens.RIGHTS)
        val page = openStock()
        page.findViewById<View>(R.id.chart_btn_day)!!.performClick()
        host.settle(4_000)
        host.screen("day K-line")
        val shown = texts(page)
        assertTrue(shown.toString(), shown.any { it.contains("MA5:") && !it.contains("MA5:0.00") })
        assertTrue(shown.toString(), shown.any { it.startsWith("MACD") && it.contains("DIFF:-33.42") && it.contains("MACD:12.3") })
        assertTrue(shown.toString(), shown.any { it.startsWith("VOL") && it.contains("VOL:(23564.00") })
        // the candles (and the bars under them) are placed on the price axis
        val candles = MarketScreens.viewsOf(page.window.decorView, KlineChartViewItem::class.java).first().candleLine
        assertTrue("${candles.offsetX} ${candles.offsetY}", candles.offsetX > candles.offsetY && candles.entries.isNotEmpty())
        host.assertNoCrash()
    }

    /** 41: with the buy/sell right, the stand-in's two signals of 600000 are marked on its day K-line. */
    @Test
    fun job41BuySellMarksOnTheDayKline() {
        MarketScreens.login(host, *MarketScreens.RIGHTS, "hq_clxhzs")
        val page = openStock("600000")
        val chart = MarketScreens.viewsOf(page.window.decorView, SimpleQuotationChartView::class.java).first()
        page.findViewById<View>(R.id.chart_btn_day)!!.performClick()
        host.waitFor("the day K-line's buy/sell marks", 10_000) { chart.signalHelper.getSignal(false)!!.takeIf { it.active && it.items.size == 2 } }
        host.settle(3_000)
        host.screen("buy/sell marks")
        // drawn (a drawn mark holds its point) inside the chart: B on the earlier day, S on the later one
        val marks = chart.signalHelper.getSignal(false)!!.items.sortedBy { it.type }
        assertTrue(marks.toString(), marks.map { it.type } == listOf(0, 1) && marks[0].pointF!!.x < marks[1].pointF!!.x)
        assertTrue(marks.toString(), marks.all { it.pointF!!.y >= 0f })
        host.assertNoCrash()
    }

    /** 42: interval statistics of the landscape day K-line's range: bar count and change from the bars. */
    @Test
    fun intervalStatisticsOfTheKlineRange() {
        MarketScreens.login(host, *MarketScreens.RIGHTS)
        val page = openStock()
        org.robolectric.RuntimeEnvironment.setQualifiers("+land")
        page.findViewById<View>(R.id.index_in_chart_set_iv)!!.performClick()
        val land = host.awaitActivity(StockDetailLandscapeActivity::class.java.name)
        host.settle(3_000)
        land.findViewById<View>(R.id.chart_btn_day)!!.performClick()
        host.settle(3_000)
        land.findViewById<View>(R.id.chart_statistics)!!.performClick()
        val count = land.findViewById<TextView>(R.id.tv_count)!!
        host.waitFor("the range's statistics") { count.text.toString().takeIf { it.isNotBlank() && it != "--" } }
        assertTrue(land.findViewById<TextView>(R.id.tv_change_pct)!!.text.endsWith("%"))
        // the statistics are drawn on the screen, above the chart
        assertTrue("${count.width}x${count.height}", count.getGlobalVisibleRect(android.graphics.Rect()))
        host.screen("landscape day K-line")
        host.assertNoCrash()
    }

    /** 43: the stock's F10 tabs: each loads the stand-in's page for the stock (code in its address). */
    @Test
    fun f10TabsLoadTheStocksPages() {
        MarketScreens.login(host, *MarketScreens.RIGHTS)
        val page = openStock()
        val web = MarketScreens.fragment(page, StockWebFragment::class.java)!!.requireView()
        val tabs = host.app.resources.getStringArray(R.array.stock_web_tabs)
        host.waitFor("the F10 tabs") { texts(web).takeIf { it.containsAll(tabs.toList()) } }
        val webView = MarketScreens.viewsOf(web, android.webkit.WebView::class.java).first()
        MarketScreens.viewWithText(web, tabs[1])!!.performClick()
        host.waitFor("the announcements page") { shadowOf(webView).lastLoadedUrl?.takeIf { "announcement" in it && "600519" in it } }
        web.requestRectangleOnScreen(android.graphics.Rect(0, 0, web.width, web.height), true)
        host.screen("F10 公告")
        host.assertNoCrash()
    }

    /** 36: without the quote right the page opens (its pushes and trends held back by the gate). */
    @Test
    fun withoutRightsTheStockPageOpens() {
        MarketScreens.login(host)
        val page = openStock()
        assertTrue(texts(page).contains("贵州茅台"))
        host.assertNoCrash()
    }

    /** 36: a row of a scrolled list opens its own stock (rows 20 to 29 shown, row 23 tapped). */
    @Test
    fun scrolledListOpensTheTappedRow() {
        MarketScreens.login(host)
        val stocks = List(30) { BaseStock(1, if (it == 23) "600519" else "6000%02d".format(it)) }
        val list = android.widget.ListView(host.top!!)
        list.adapter = android.widget.ArrayAdapter(host.top!!, android.R.layout.simple_list_item_1, stocks)
        StockDetailActivity.start(host.top!!, list, 20, 10, 23, "list")
        val page = host.awaitActivity(StockDetailActivity::class.java.name) as StockDetailActivity
        assertEquals("600519", page.currentItem.code)
        host.assertNoCrash()
    }

    /** 40: indicator settings: a parameter edited and saved, a row ticked in the add list. */
    @Test
    fun indicatorSettingsStoreTheirChanges() {
        MarketScreens.login(host, *MarketScreens.RIGHTS)
        val page = openStock()
        page.findViewById<View>(R.id.expand_button)!!.performClick()
        val settings = host.awaitActivity(IndexSettingActivity::class.java.name)
        host.settle(1_000)
        // the indicators' parameters: MACD's SHORT raised from 12 to 13 and saved
        settings.findViewById<View>(R.id.indexSettingTv)!!.performClick()
        val list = host.awaitActivity(IndexAddOrModifyActivity::class.java.name)
        host.settle(1_000)
        // the second group tab: the sub-chart indicators
        list.findViewById<android.view.ViewGroup>(R.id.layout_container)!!.getChildAt(1).findViewById<View>(R.id.title)!!.performClick()
        host.settle(1_000)
        (MarketScreens.viewWithText(list.window.decorView, "MACD")!!.parent as View).performClick()
        val params = host.awaitActivity(IndexParamModifyActivity::class.java.name)
        host.settle(500)
        val value = params.findViewById<TextView>(R.id.value)!!
        assertEquals("12", value.text.toString())
        params.findViewById<View>(R.id.btn_increase)!!.performClick()
        params.findViewById<View>(R.id.btn_save)!!.performClick()
        host.settle(500)
        list.finish()
        host.settle(1_000)
        // the edited group is written to the account's indicator file
        val macd = IndexManager.getInstance().getGroup(host.app, false).findIndexBy("MACD")
        assertEquals("13", macd.paramList.first { it.name == "SHORT" }.defaultStr)
        // adding: ticking a row changes the count in the title
        settings.findViewById<View>(R.id.indexAddTv)!!.performClick()
        val add = host.awaitActivity(IndexAddOrModifyActivity::class.java.name)
        host.settle(1_000)
        val title = add.findViewById<TextView>(R.id.title2)!!
        val before = title.text.toString()
        add.findViewById<View>(R.id.check_row)!!.performClick()
        assertTrue("$before -> ${title.text}", before != title.text.toString())
        host.assertNoCrash()
    }

    /**
     * 44: page 9300 ("ltmx") opens with the index capture: the Shanghai index's up/flat/down counts,
     * the indices with their changes, the Shanghai index's day K-line, the focus blocks' pie, the
     * day's market style, position and feature (with their rights), and a day's intraday page from
     * the K-line's cross.
     */
    @Test
    fun page9300ShowsTheIndexCapture() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS, "zb1_scfgph", "zb1_cwpz")
        BaseFragmentActivity.start(main, 9300, Bundle())
        val page = host.awaitActivity(BaseFragmentActivity::class.java.name)
        host.settle(4_000)
        val shown = texts(page)
        assertTrue(shown.toString(), shown.containsAll(listOf("2873", "182", "2031", "上证指数", "+20.37")))
        val kline = MarketScreens.viewsOf(page.window.decorView, KlineChartViewItem::class.java).first { it.isShown }
        host.waitFor("the day K-line") { kline.candleLine.entries.takeIf { it.isNotEmpty() } }
        val pie = page.findViewById<com.github.mikephil.charting.charts.PieChart>(R.id.chart)!!
        host.waitFor("the focus pie") { pie.data?.takeIf { it.entryCount == 3 } }
        page.findViewById<androidx.core.widget.NestedScrollView>(R.id.scrollLayout)!!.fullScroll(View.FOCUS_DOWN)
        // the day's rows of businessIndex/queryIndex: style 大盘成长, position 70%, feature 主线 (its tag colour)
        host.waitFor("the day's style and position") { texts(page).takeIf { it.containsAll(listOf("大盘成长", "70")) } }
        val tag = page.findViewById<View>(R.id.layoutFirst)!!
        assertTrue("${tag.height}", tag.background != null && tag.height > 0)
        host.settle(1_000)
        host.screen("page 9300")
        // a tap on the last day shows the cross, a tap on its date box that day's intraday page
        val imp = kline.chartViewImp
        fun tap(y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { imp.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, imp.width - 2f, y, 0)) }
        tap(imp.height / 2f)
        host.settle(500)
        host.screen()
        tap(imp.height - 2f)
        host.settle(1_000)
        val day = MarketScreens.viewsOf(page.findViewById(R.id.index_view)!!, TrendChartViewItem::class.java).first()
        host.waitFor("the day's intraday line") { day.priceLineElement.values.takeIf { it.isNotEmpty() && day.isShown } }
        host.screen("page 9300 intraday")
        host.assertNoCrash()
    }
}
