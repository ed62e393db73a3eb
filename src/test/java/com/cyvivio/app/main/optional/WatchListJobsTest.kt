package com.cyvivio.app.main.optional

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cyvivio.app.AppHost
import com.cyvivio.app.R
import com.cyvivio.app.main.market.block.ui.OptionalQuoteFragment
import com.cyvivio.app.main.optional.entity.OptionalBean
import com.cyvivio.app.main.optional.fragment.OptionalFragment2
import com.cyvivio.app.main.optional.fragment.OptionalGroupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import com.cyvivio.app.main.optional.entity.NewOptionalBean
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import unnamed.AccountStorage
import unnamed.OptionalGroupService
import unnamed.UserSessionStore

/**
 * The watch list (jobs 63-65) from a session made through the app's login: the Market tab, its
 * watch-list tab (OptionalFragment2) with the stand-in's groups (self/groups.json: 600000, 000001
 * in the default group) and their quotes, then the editor the watch list's edit button opens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class WatchListJobsTest {

    @get:Rule
    val host = AppHost()

    private fun <T : Fragment> find(fm: FragmentManager, cls: Class<T>): T? {
        for (f in fm.fragments) {
            if (cls.isInstance(f)) return cls.cast(f)
            find(f.childFragmentManager, cls)?.let { return it }
        }
        return null
    }

    /** The Market tab (right "hq"), then its watch-list tab; returns the list once its rows came. */
    private fun AppHost.openWatchList(): Pair<OptionalFragment2, List<OptionalBean>> {
        giveRights(account().first, "hq")
        val main = login() as FragmentActivity
        main.findViewById<ViewGroup>(R.id.nav_menu)!!.getChildAt(1).performClick()
        settle(1000)
        main.findViewById<View>(R.id.firstTab)!!.performClick()
        val list = waitFor("the watch list's rows") {
            find(main.supportFragmentManager, OptionalQuoteFragment::class.java)
                ?.getAdapterItems()?.takeIf { it.isNotEmpty() }
        }
        screen("watch list")
        return find(main.supportFragmentManager, OptionalFragment2::class.java)!! to list
    }

    /** The codes of the default (first) group as the stand-in keeps them (/self/queryGroup, through the app's service). */
    private fun AppHost.defaultGroupOnServer(): List<String>? {
        var answer: Pair<List<NewOptionalGroup>, Int>? = null
        OptionalGroupService(UserSessionStore.getSessionCode(app), "zh-Hans").queryGroups { groups, code, _ -> answer = groups to code }
        val (groups, code) = waitFor("the stand-in's groups") { answer }
        if (code != 0) log("  (queryGroup answered $code)")
        return groups.firstOrNull()?.stocks?.map { it.stockCode ?: "" }
    }

    /** The watch list's edit button, then the editor once its group tabs and rows are in. */
    private fun AppHost.openEditor(watchList: OptionalFragment2): Pair<android.app.Activity, ListView> {
        watchList.requireView().findViewById<View>(R.id.ll_optional_group_tabs_edit)!!.performClick()
        val editor = awaitActivity("com.cyvivio.app.main.optional.activity.OptionalEditActivity")
        // the editor loads the group's stocks, then again once its group tabs are in
        waitFor("the editor's group tabs") {
            editor.findViewById<com.cyvivio.app.widget.ScrollTabView>(R.id.group_tags)!!.takeIf { it.getTabCount() > 0 }
        }
        settle(1000)
        val list = waitFor("the editor's rows") { editor.findViewById<ListView>(R.id.list_view)!!.takeIf { it.childCount == 2 } }
        return editor to list
    }

    @Test
    fun job63TheWatchListShowsTheDefaultGroupsStocksWithTheirQuotes(): Unit = with(host) {
        val (_, rows) = openWatchList()

        assertEquals(listOf("600000", "000001"), rows.map { it.code })
        assertEquals(listOf("浦发银行", "平安银行"), rows.map { it.name })
        assertEquals(10.32, rows[0].quotation!!.price, 1e-9)
        assertNoCrash()
    }

    @Test
    fun aStockStillInAnotherGroupStaysMarkedAfterItsOtherGroupIsDeleted(): Unit = with(host) {
        val storage = AccountStorage()
        val stock = NewOptionalBean(marketCode = "1", stockCode = "600000")
        storage.setGroups(listOf(NewOptionalGroup(1, stocks = mutableListOf(stock.copy())), NewOptionalGroup(2, stocks = mutableListOf(stock.copy()))))
        storage.deleteGroup(1)
        assertTrue(storage.isStockInAllGroups(1, "600000"))
        storage.setGroups(emptyList())
    }

    @Test
    fun job64TheEditorRemovesTheStocksAndTheHotStocksAreAdded(): Unit = with(host) {
        val (watchList, _) = openWatchList()
        // remove: the editor, every stock ticked, delete, confirmed
        val (editor, _) = openEditor(watchList)
        editor.findViewById<View>(R.id.select_all_layout)!!.performClick()
        editor.findViewById<View>(R.id.delete_button)!!.performClick()
        settle(300)
        screen("delete confirm")
        overlays().last().findViewById<View>(R.id.positive_button)!!.apply { assertTrue(isShown) }.performClick()
        waitFor("the emptied group on the stand-in") {
            defaultGroupOnServer()?.takeIf { it.isEmpty() }
        }
        editor.findViewById<View>(R.id.title_bar_custom_right_menu)!!.performClick()

        // add: the empty watch list offers the hot stocks, each ticked; "add" puts them in the group
        val grid = waitFor("the hot stocks") {
            watchList.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_content)
                ?.takeIf { it.isShown && it.childCount > 0 }
        }
        screen("hot stocks")
        val codes = (0 until grid.childCount).map {
            grid.getChildAt(it).findViewById<android.widget.TextView>(R.id.hot_stock_code)!!.text.toString()
        }
        watchList.requireView().findViewById<View>(R.id.tv_add_to_group)!!.performClick()
        waitFor("the hot stocks $codes in the stand-in's group") { defaultGroupOnServer()?.takeIf { it == codes } }
        // 35: the watch list shows them in place of the hot stocks
        waitFor("the added stocks on the watch list") {
            find(watchList.childFragmentManager, OptionalQuoteFragment::class.java)!!.getAdapterItems()
                ?.map { it.code }?.takeIf { it == codes && !grid.isShown }
        }
        screen("added hot stocks")
        assertNoCrash()
    }

    @Test
    fun job65ADeletedGroupLeavesTheGroupListWithItsRow(): Unit = with(host) {
        val (watchList, _) = openWatchList()
        val (editor, _) = openEditor(watchList)
        editor.findViewById<View>(R.id.optional_stock_group_radio)!!.performClick()
        settle(300)
        val groupsPage = find((editor as FragmentActivity).supportFragmentManager, OptionalGroupFragment::class.java)!!.requireView()
        groupsPage.findViewById<View>(R.id.tv_back)!!.performClick()
        settle(300)
        val input = overlays().last()
        input.getFocusables(View.FOCUS_DOWN).filterIsInstance<EditText>().first().setText("科技")
        input.findViewById<View>(R.id.positive_button)!!.performClick()
        val groups = groupsPage.findViewById<ListView>(R.id.lv_group)!!
        val row = waitFor("the new group's row") { groups.takeIf { it.count == it.headerViewsCount + 1 }?.getChildAt(groups.headerViewsCount) }
        row.findViewById<View>(R.id.oge_item_delete_id)!!.performClick()
        settle(300)
        overlays().last().findViewById<View>(R.id.positive_button)!!.performClick()
        // the main thread's tasks one by one: the list view's rows stay those of its adapter
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (groups.count > groups.headerViewsCount && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            assertEquals("the list view's rows and its adapter's", groups.adapter.count, groups.count)
        }
        assertEquals(groups.headerViewsCount, groups.count)
        assertNoCrash()
    }

    @Test
    fun job65TheEditorPutsAStockOnTopAndTheStandInKeepsTheOrder(): Unit = with(host) {
        val (watchList, _) = openWatchList()
        val (editor, list) = openEditor(watchList)
        screen("editor")

        // the second row's top button
        list.getChildAt(1).findViewById<View>(R.id.remove_button)!!.performClick()
        waitFor("the new order on the stand-in") {
            defaultGroupOnServer()?.takeIf { it == listOf("000001", "600000") }
        }
        settle(500)
        assertEquals("平安银行", (list.adapter.getItem(0) as OptionalBean).name)
        // the move picker (a ticked stock, then add): OK alone, no blank button beside it
        editor.findViewById<View>(R.id.select_all_layout)!!.performClick()
        editor.findViewById<View>(R.id.add_button)!!.performClick()
        settle(500)
        val picker = overlays().last()
        assertTrue(picker.run { findViewById<View>(R.id.positive_button)!!.isShown && !findViewById<View>(R.id.negative_button)!!.isShown })
        // its close button is drawn, with a size, and a tap on it closes the picker
        screen("move picker")
        val close = picker.findViewById<View>(R.id.setting_close_button)!!
        assertTrue("close ${close.width}x${close.height}", close.isShown && close.width > 0 && close.height > 0)
        val at = IntArray(2).also { close.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + close.width / 2f, at[1] + close.height / 2f, 0))
        }
        waitFor("the picker closed by its close button") { dialogOf(picker)!!.takeIf { !it.isShowing } }
        editor.findViewById<View>(R.id.select_all_layout)!!.performClick()
        settle(500)

        // 移至分组: 600000 ticked, to a new group 消费 made from the picker; the editor drops its row
        list.getChildAt(1).findViewById<View>(R.id.item_view)!!.performClick()
        editor.findViewById<View>(R.id.add_button)!!.performClick()
        settle(500)
        val newGroupRow = ArrayList<View>().also { overlays().last().findViewsWithText(it, app.getString(R.string.create_new_group), View.FIND_VIEWS_WITH_TEXT) }
        newGroupRow.first().performClick()
        settle(500)
        val name = overlays().last()
        name.getFocusables(View.FOCUS_DOWN).filterIsInstance<EditText>().first().setText("消费")
        name.findViewById<View>(R.id.positive_button)!!.performClick()
        val again = waitFor("the picker again, with 消费") {
            overlays().lastOrNull()?.takeIf { it !== picker && it !== name && ArrayList<View>().also { v -> it.findViewsWithText(v, "消费", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        }
        // the new group makes the editor reload its groups and rows (ticks cleared); a reload after the move brings 600000 back
        waitFor("the editor's 消费 tab and its reloaded rows") {
            true.takeIf { editor.findViewById<com.cyvivio.app.widget.ScrollTabView>(R.id.group_tags)!!.getTabs().orEmpty().any { it.text.toString() == "消费" } && (0 until list.adapter.count).none { (list.adapter.getItem(it) as OptionalBean).isSelected } }
        }
        again.findViewById<View>(R.id.positive_button)!!.performClick()
        waitFor("600000 moved on the stand-in") { defaultGroupOnServer()?.takeIf { it == listOf("000001") } }
        waitFor("the editor without 600000") {
            (0 until list.adapter.count).map { (list.adapter.getItem(it) as OptionalBean).code }.takeIf { it == listOf("000001") }
        }
        // the stand-in's answer to the move, as the app toasts it
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        settle(300)
        screen("editor after move")

        // a new group: its dialog closes on the stand-in's answer, the watch list gets its tab
        editor.findViewById<View>(R.id.optional_stock_group_radio)!!.performClick()
        settle(300)
        find((editor as FragmentActivity).supportFragmentManager, OptionalGroupFragment::class.java)!!
            .requireView().findViewById<View>(R.id.tv_back)!!.performClick()
        settle(300)
        val input = overlays().last()
        input.getFocusables(View.FOCUS_DOWN).filterIsInstance<EditText>().first().setText("科技")
        input.findViewById<View>(R.id.positive_button)!!.performClick()
        waitFor("the new-group dialog closed") { dialogOf(input)!!.takeIf { !it.isShowing } }
        editor.findViewById<View>(R.id.title_bar_custom_right_menu)!!.performClick()
        awaitActivity(AppHost.MAIN)
        val tabs = watchList.requireView().findViewById<ViewGroup>(R.id.ll_optional_group_tabs)!!
        waitFor("the new group's tab") { (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() }.takeIf { "科技" in it } }
        screen("new group")
        // 63: the empty group's tip is drawn whole (centred in its padded frame it was cut to a strip)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text.toString() == "科技" }.performClick()
        val tip = waitFor("the empty group's tip") { watchList.requireView().findViewById<TextView>(R.id.tv_vh_create_group_tip)!!.takeIf { it.isShown } }
        settle(500)
        val shown = android.graphics.Rect()
        assertTrue(tip.getGlobalVisibleRect(shown) && shown.height() == tip.height && tip.height >= tip.lineHeight)
        screen("empty group")
        assertNoCrash()
    }
}
