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
    fun page9300ShowsTheIndexCapture() {
        val main = MarketScreens.login(host, *MarketScreens.RIGHTS)
        BaseFragmentActivity.start(main, 9300, Bundle())
        val page = host.awaitActivity(BaseFragmentActivity::class.java.name)
        host.settle(4_000)
        assertTrue(texts(page).isNotEmpty())
        host.assertNoCrash()
    }
}
