package com.cyvivio.app.main.market.quotation

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.TrendData
import com.cyvivio.app.main.market.quotation.entity.TrendDataSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.JsonUtils

/**
 * The intraday chart's series as TrendHelper builds it from the server's minute data and the
 * market's sessions: one point a minute from the open up to the server time, minutes before the
 * first data at the reference price, gaps carrying the last price.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TrendHelperTest {

    private val day = "2024-1-3 0:0:0"

    /** The prices TrendHelper draws for 600000 on market 1 (sessions 9:30-11:30, 13:00-15:00). */
    private fun pointsOf(serverTime: String, prevSettle: Double?, trend: TrendData): List<TrendData> {
        val context: Context = RuntimeEnvironment.getApplication()
        val info = JsonUtils.fromJson(
            """{"market":1,"opentime":34200,"tradetime":["2024-1-2 0:0:0","$day","2024-1-4 0:0:0"],
                "openclosetime":[{"open":570,"close":690},{"open":780,"close":900}]}""",
            MarketInfo::class.java
        )
        MarketCache.saveMarketInfo(context, 1, info)
        val set = TrendDataSet().apply {
            market = 1
            code = "600000"
            this.day = this@TrendHelperTest.day
            this.serverTime = serverTime
            prevClose = 10.0
            if (prevSettle != null) this.prevSettle = prevSettle
            trends = listOf(trend)
        }
        return TrendHelper.getInstance().getTrendData(context, set, 1, true).toList()
    }

    @Test
    fun minutesUpToTheServerTimeAreFilledFromTheReferenceAndTheLastPrice() {
        val points = pointsOf("2024-1-3 9:33:0", 10.0, TrendData(571, "10.10", day))

        assertEquals(listOf(570L, 571L, 572L, 573L), points.map { it.timeMills })
        assertEquals(listOf("10.00", "10.10", "10.10", "10.10"), points.map { it.nowPrice })
    }

    @Test
    fun aStockWithoutSettlePriceStartsAtThePreviousClose() {
        val points = pointsOf("2024-1-3 9:32:0", null, TrendData(572, "10.10", day))

        assertEquals(listOf("10.00", "10.00", "10.10"), points.map { it.nowPrice })
    }
}
