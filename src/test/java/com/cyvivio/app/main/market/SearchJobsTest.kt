package com.cyvivio.app.main.market

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.AppHost
import com.cyvivio.app.R
import com.cyvivio.app.main.market.MarketScreens.texts
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.activity.StockDetailLandscapeActivity
import com.cyvivio.app.main.search.activity.SearchActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.SearchHistory

/**
 * Job 69 (../shared/JOBS.md): the stock search, from a session made through the app's login: a
 * code, pinyin initials and a name find the stock; a result opens its page, its landscape page and
 * goes to the watch list; a picked stock stays in the search history.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class SearchJobsTest {
    @get:Rule
    val host = AppHost()

    private fun search(activity: android.app.Activity, text: String): List<String> {
        activity.findViewById<EditText>(R.id.search_edit)!!.setText(text)
        host.settle(1_500)
        return texts(activity.findViewById<RecyclerView>(R.id.search_recycler)!!)
    }

    @Test
    fun searchFindsOpensAddsAndRemembersAStock() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        SearchActivity.start(main)
        val page = host.awaitActivity(SearchActivity::class.java.name)
        for (text in listOf("600519", "gzmt", "茅台")) {
            val found = search(page, text)
            assertTrue("$text: $found", "贵州茅台" in found && "600519" in found)
        }
        // a code no stock has: no row
        assertTrue(search(page, "999999").isEmpty())
        // add to the watch list from the result row, in the default group
        search(page, "600519")
        host.screen("search")
        page.findViewById<RecyclerView>(R.id.search_recycler)!!.findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.image_optional)!!.performClick()
        host.settle(1_000)
        // the group picker: OK alone, no blank button beside it
        host.overlays().last().let { picker ->
            assertTrue(picker.findViewById<TextView>(R.id.positive_button)!!.run { isShown && text == host.app.getString(R.string.dialog_ok_tv) })
            assertTrue(!picker.findViewById<View>(R.id.negative_button)!!.isShown)
            // its close button is drawn, with a size, and a tap on it closes the picker
            host.screen("group picker")
            val close = picker.findViewById<View>(R.id.setting_close_button)!!
            assertTrue("close ${close.width}x${close.height}", close.isShown && close.width > 0 && close.height > 0)
            val at = IntArray(2).also { close.getLocationInWindow(it) }
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + close.width / 2f, at[1] + close.height / 2f, 0))
            }
            host.waitFor("the picker closed by its close button") { host.dialogOf(picker)!!.takeIf { !it.isShowing } }
        }
        host.answerAll(true)
        // open the stock's page from the row; the pick goes to the history
        page.findViewById<RecyclerView>(R.id.search_recycler)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = host.awaitActivity(StockDetailActivity::class.java.name)
        host.settle(2_000)
        assertTrue(texts(detail).contains("贵州茅台"))
        assertTrue(SearchHistory.getHistory(host.app).any { it.code == "600519" })
        detail.finish()
        host.settle(500)
        // an empty field shows the history
        assertTrue("贵州茅台" in search(page, ""))
        page.finish()
        host.settle(500)
        // the landscape page's search opens the picked stock's landscape page
        SearchActivity.start(main, true, android.os.Bundle())
        val land = host.awaitActivity(SearchActivity::class.java.name)
        search(land, "000001")
        land.findViewById<RecyclerView>(R.id.search_recycler)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.awaitActivity(StockDetailLandscapeActivity::class.java.name)
        host.settle(2_000)
        host.assertNoCrash()
    }
}
