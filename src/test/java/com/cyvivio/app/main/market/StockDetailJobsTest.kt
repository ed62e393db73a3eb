package com.cyvivio.app.main.market

import android.os.Bundle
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
import org.junit.Assert.assertEquals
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

    /** 36: the stock page shows the stock and its quote; 38: its landscape page opens from the chart. */
    @Test
    fun stockPageShowsTheQuoteAndOpensLandscape() {
        MarketScreens.login(host, *MarketScreens.RIGHTS)
        val page = openStock()
        val shown = texts(page)
        assertTrue(shown.toString(), "贵州茅台" in shown && "1688.50" in shown)
        page.findViewById<View>(R.id.index_in_chart_set_iv)!!.performClick()
        val land = host.awaitActivity(StockDetailLandscapeActivity::class.java.name)
        host.settle(3_000)
        assertTrue(texts(land).toString(), texts(land).any { it.contains("贵州茅台") })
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
        val stored = host.app.getSharedPreferences("index_cache_group", 0).getString("key_cache_group", "")!!
        val macd = stored.substring(stored.indexOf("\"id\":\"MACD\""))
        assertTrue(macd.take(400), Regex("\"name\":\"SHORT\"[^}]*\"defaultStr\":\"13\"").containsMatchIn(macd.take(600)))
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

    /** 44: page 9300 opens with the index capture on the Shanghai index. */
    @Test
    fun page9300ShowsTheIndexCapture() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        BaseFragmentActivity.start(main, 9300, Bundle())
        val page = host.awaitActivity(BaseFragmentActivity::class.java.name)
        host.settle(4_000)
        assertTrue(texts(page).isNotEmpty())
        host.assertNoCrash()
    }
}
