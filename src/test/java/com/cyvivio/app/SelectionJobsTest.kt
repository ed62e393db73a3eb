package com.cyvivio.app

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.haibin.calendarview.WeekView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.DataStore
import unnamed.ChartSettings
import unnamed.UserSessionStore

/**
 * Jobs 56-62 (AI and strategy selection, the calendar, history, master pools, selection types,
 * stage management), each from a session made through the app's login against the stand-in, its
 * screen started as the app starts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = [DeviceViewAnimator::class])
class SelectionJobsTest : JobsTestBase() {

    private fun shownDialog(): Dialog =
        host.waitFor("a dialog") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } }

    /** The range picker's end set to [day] (yyyy-MM-dd) on its wheels, as a user turns them, and confirmed. */
    private fun confirmRangeTo(picker: Dialog, day: String) {
        picker.findViewById<View>(R.id.rb_end_date)!!.performClick()
        val (y, m, d) = day.split("-").map { it.toInt() }
        for ((id, v) in listOf(R.id.day_picker_year_dpv to "${y}年", R.id.day_picker_month_dpv to "%02d月".format(m), R.id.day_picker_day_dpv to "%02d日".format(d))) {
            val wheel = picker.findViewById<com.cyvivio.app.main.market.feature.widget.PickerView>(id)!!
            wheel.setSelected(v)
            wheel.setSelected(v.trimStart('0'))
            wheel.performSelect()
        }
        picker.findViewById<View>(R.id.tvConfirmText)!!.performClick()
        host.pump()
        assertFalse("the range picker stays open", picker.isShowing)
    }

    @Test
    fun job56_aiSelectionShowsItsStocksAndHistoryRange() {
        session("sy_ztxg")
        com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity.start(host.top!!)
        val ai = host.awaitActivity("com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity")
        waitTexts(ai, "首板", "浦发银行", "平安银行", "1次共振", "3.58%")
        // the monitor pool's cells hold 浦发银行's price, change and time in the pool (its header names their columns)
        host.waitFor("the monitor pool's values") { texts(ai.findViewById<View>(R.id.zt_fragment_container)!!).takeIf { "10.32" in it && "2.38%" in it && "09:35" in it } }
        host.screen("ai selection and monitor pool")
        // the page shown, its quote list is shown too, so pushed quotes reach it
        val page = (ai as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is com.cyvivio.app.main.market.corehotspot.fragment.AiStockSelectionFragment3 }
        assertTrue((page.childFragmentManager.findFragmentById(R.id.micro_lesson_list) as net.valvarex.toolkit.common.BaseFragment).isShown)
        // the class 趋势 shows its own pool, not that of 连板 chosen before it
        val pool = ai.findViewById<View>(R.id.zt_fragment_container)!!
        tap(ai, "连板")
        host.waitFor("连板's pool") { texts(pool).joinToString().takeIf { "中国平安" in it } }
        tap(ai, "趋势")
        host.waitFor("趋势's own pool") { texts(pool).joinToString().takeIf { "贵州茅台" in it && "中国平安" !in it } }
        host.screen("趋势's monitor pool")
        ai.finish()
        // page 8800: the selections of past days; the custom range opens the date-range picker,
        // a range to the day before lists that day's selections, none of the day after
        val history = openPage(8800)
        waitTexts(history, "自定义", "浦发银行", "贵州茅台")
        // a row's name, code, date and change stand apart: each text ends before the next begins
        val row = textView(history.window.decorView, "浦发银行")!!.parent as ViewGroup
        fun span(i: Int) = (row.getChildAt(i) as android.widget.TextView).let { it.left + it.totalPaddingLeft + it.layout.getLineLeft(0) to it.left + it.totalPaddingLeft + it.layout.getLineRight(0) }
        for (i in 0..2) assertTrue("column $i ${span(i)} touches ${span(i + 1)}", span(i).second + 8 < span(i + 1).first)
        tap(history, "自定义")
        confirmRangeTo(shownDialog(), DataStore.dated("2026-12-15"))
        host.waitFor("the range's selections") { texts(history.window.decorView).takeIf { "中国平安" in it && "贵州茅台" !in it } }
        host.screen("history to the day before")
        host.assertNoCrash()
    }

    /** 56: with the history feature open, the AI selection page turned (made anew) keeps one of each part. */
    @Test
    fun job56_aiSelectionTurnedKeepsOneFeatureBanner() {
        session("sy_ztxg", "zb1_ztxg_lsyx")
        com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity.start(host.top!!)
        waitTexts(host.awaitActivity("com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity"), "首板", "浦发银行")
        host.stack.last().controller.recreate()
        val ai = host.top as androidx.fragment.app.FragmentActivity
        waitTexts(ai, "首板", "入选价")
        val page = ai.supportFragmentManager.fragments.first { it is com.cyvivio.app.main.market.corehotspot.fragment.AiStockSelectionFragment3 }
        // one banner and one date bar, not the kept ones beside new ones
        val kept = page.childFragmentManager.fragments
        assertTrue(kept.toString(), kept.count { it is com.cyvivio.app.main.market.corehotspot.fragment.AiStockSelectionBannerFragment } == 1 && kept.count { it is unnamed.MarketLiveFragment } == 1)
        host.assertNoCrash()
    }

    @Test
    fun job57_calendarTabShowsTheDaysPicksAndAnotherDay() {
        val main = session("sy_ztjx")
        main.findViewById<ViewGroup>(R.id.nav_menu)!!.getChildAt(3).performClick()
        // the day's picks with their quote columns (price, not "--")
        waitTexts(main, DataStore.dated("2026-12-16").substring(0, 7).replace("-", "年") + "月", "浦发银行", "入选价", "10.32", "-1.05%")
        // the week's marks: the days whose lists hold picks (the day and the day before)
        val calendar = host.waitFor("the calendar") { find(main.window.decorView, com.haibin.calendarview.CalendarView::class.java) }
        assertTrue("the week bar names the days in Chinese: ${texts(calendar)}", texts(calendar).take(7) == "日一二三四五六".map { "周$it" })
        val picked = listOf("2026-12-15", "2026-12-16").map { DataStore.dated(it) }
        fun day(c: com.haibin.calendarview.Calendar) = "%04d-%02d-%02d".format(c.year, c.month, c.day)
        host.waitFor("the marks of $picked") {
            calendar.currentWeekCalendars.takeIf { w -> w.filter { it.hasScheme() }.map(::day) == w.map(::day).filter { it in picked } && w.any { it.hasScheme() } }
        }
        // the day before: a tap on its cell in the week row (drawn first, as a device draws it);
        // when the day is a Sunday, the day before is in the week before: a swipe back first
        val before = java.time.LocalDate.parse(DataStore.dated("2026-12-15"))
        val pager = find(calendar, ViewPager::class.java)!!
        if (before.toString() !in calendar.currentWeekCalendars.map(::day)) pager.setCurrentItem(pager.currentItem - 1, false)
        host.screen()
        val week = host.waitFor("the week row") {
            (0 until pager.childCount).map(pager::getChildAt).filterIsInstance<WeekView>().firstOrNull { it.left == pager.scrollX }
        }
        val day = before.dayOfWeek.value % 7
        val x = week.width / 7f * day + week.width / 14f
        week.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, week.height / 2f, 0))
        week.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, week.height / 2f, 0))
        host.waitFor("the picks of $before") {
            texts(main.window.decorView).takeIf { "贵州茅台" in it && "浦发银行" !in it }
        }
        host.assertNoCrash()
    }

    @Test
    fun job58_strategyListsShowTheDaysStocks() {
        val main = session("dsql")
        // the main screen's tab 2
        main.findViewById<ViewGroup>(R.id.nav_menu)!!.getChildAt(2).performClick()
        waitTexts(main, "浦发银行", "贵州茅台", "中国平安", "所属板块", "1.06")
        host.screen("leaders")
        // page 9500 (the menu's strategy lists)
        val page = openPage(9500)
        // 主力占比 as a percent of the fund flow's fraction (plugin/1200 main_rate 0.201); 浦发银行's
        // 量比 (the day's volume over the five days before) and 流通市值 (computed by the stand-in)
        waitTexts(page, "浦发银行", "贵州茅台", "中国平安", "所属板块", "+20.10%", "1.06", "103.29亿")
        host.screen("strategy lists")
        // the columns right of 量比, as a user scrolls the list's header
        com.cyvivio.app.main.market.MarketScreens.viewsOf(page.window.decorView, net.valvarex.quote.list.SyncHorizontalScrollView::class.java).forEach { it.scrollTo(10_000, 0) }
        host.settle(500)
        host.screen("strategy lists scrolled")
        tap(page, "策略二")
        waitTexts(page, "策略二")
        host.assertNoCrash()
    }

    /** 58: one scroll of a strategy list's row reaches the row's listener once. */
    @Test
    fun job58_aRowsScrollIsReportedOnce() {
        session("dsql")
        val page = openPage(9500)
        waitTexts(page, "浦发银行", "贵州茅台")
        val scroll = com.cyvivio.app.main.market.MarketScreens.viewsOf(page.window.decorView, net.valvarex.quote.list.SyncHorizontalScrollView::class.java).first { it.width > 0 && (it.getChildAt(0)?.width ?: 0) > it.width + 40 }
        val row = generateSequence(scroll as View) { it.parent as? View }.first { it is net.valvarex.quote.list.QuoteRow } as net.valvarex.quote.list.QuoteRow
        var calls = 0
        row.setOnScrollChangeListener { _, _, _, _, _ -> calls++ }
        scroll.scrollTo(40, 0)
        assertTrue("the scroll to ${scroll.scrollX} was reported $calls times", scroll.scrollX == 40 && calls == 1)
    }

    @Test
    fun job59_historicalSelectionPageAndItsRangePicker() {
        session()
        val page = openPage(9200)
        // each row's block, highest rise since the pick and status
        waitTexts(page, "全部", "浦发银行 600000", "贵州茅台 600519", "银行", "3.58%", "首次入选")
        host.screen("history")
        tap(page, "自定义")
        val picker = shownDialog()
        picker.findViewById<View>(R.id.tvCancelText)!!.performClick()
        host.pump()
        assertFalse("the range picker stays open", picker.isShowing)
        waitTexts(page, "浦发银行 600000")
        // a range to the day before lists the rows of the range only
        tap(page, "自定义")
        confirmRangeTo(shownDialog(), DataStore.dated("2026-12-15"))
        host.waitFor("the range's rows") { texts(page.window.decorView).takeIf { "贵州茅台 600519" in it && "浦发银行 600000" !in it } }
        host.screen("history to the day before")
        host.assertNoCrash()
    }

    /** 59: the range picker's dates (three months back to now) end today, not tomorrow. */
    @Test
    fun job59_theRangePickersDatesEndToday() {
        val viewModel = unnamed.HistorySelectionViewModel(unnamed.StockSelectionRepository())
        repeat(2000) {
            val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
            assertEquals(today, viewModel.getRecentDates().last())
        }
    }

    @Test
    fun job60_masterPoolsAndTheirStageJudgment() {
        session("dsxg_qmk", "dsxg_lsyx")
        val page = openPage(9000)
        // the master stock page is the pager's second page: a swipe
        val pager = host.waitFor("the pager") { page.findViewById<ViewPager>(R.id.viewPager)?.takeIf { it.adapter != null } }
        pager.currentItem = 1
        // the day's stocks and its stage judgment (StageJudgmentFragment: the block's stage)
        waitTexts(page, "浦发银行", "银行板块进入发酵期", "发酵期")
        page.finish()
        // page 9100 (settings' trade center): the pools of the masters' latest selection day
        val trade = openPage(9100)
        waitTexts(trade, DataStore.dated("2026-12-10") + "选股结果", "中国平安")
        host.screen("page 9100")
        // the pool's row is drawn where a user sees it: on the screen, under no other view
        fun topAt(v: View, x: Int, y: Int): View? {
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            if (!v.isShown || x < at[0] || y < at[1] || x >= at[0] + v.width || y >= at[1] + v.height) return null
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) topAt(v.getChildAt(i), x, y)?.let { return it }
            return v
        }
        val row = textView(trade.window.decorView, "中国平安")!!
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        assertTrue("中国平安 at ${at.toList()} ${row.width}x${row.height}", row.height > 0 && at[1] + row.height <= trade.window.decorView.height)
        assertTrue("中国平安 is covered", topAt(trade.window.decorView, at[0] + row.width / 2, at[1] + row.height / 2) === row)
        host.assertNoCrash()
    }

    @Test
    fun job61_selectionTypesAreChosenAndKept() {
        session()
        val page = openPage(9400)
        waitTexts(page, "首板", "连板", "趋势")
        host.settle(1_000)
        tap(page, "连板")
        host.settle(300)
        host.screen("连板 chosen")
        tap(page, host.app.getString(R.string.confirm))
        host.waitFor("the page closed") { page.isFinishing.takeIf { it } }
        val app = host.app
        val saved = ChartSettings.getString(app, "wisdom_select_type_" + UserSessionStore.getUserAccount(app), "wisdom_select_type", "[]")
        assertTrue(saved, saved.contains("连板") && !saved.contains("首板"))
    }

    @Test
    fun job62_stagesAreChosenAndKept() {
        session("sy_zqfk")
        val page = openPage(78000)
        waitTexts(page, "高潮期", "发酵期", "启动期")
        host.settle(1_000)
        tap(page, "发酵期")
        host.settle(300)
        host.screen("发酵期 chosen")
        tap(page, host.app.getString(R.string.confirm))
        host.waitFor("the page closed") { page.isFinishing.takeIf { it } }
        val app = host.app
        val saved = ChartSettings.getString(app, "stage_manage_" + UserSessionStore.getUserAccount(app), "stage_manage", "[]")
        assertTrue(saved, saved.contains("发酵期") && !saved.contains("高潮期"))
    }

    private fun <T : View> find(root: View, cls: Class<T>): T? = when {
        cls.isInstance(root) && root.isShown -> cls.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), cls) }
        else -> null
    }
}
