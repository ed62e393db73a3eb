package com.cyvivio.app.main.market.quotation

import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.JsonUtils

/**
 * The trade-day rules that the intraday chart and the quote pages rest on, through the market
 * info that the quote server sends (MarketInfo) and TrendHelper: a server time before the open
 * still belongs to the previous trade day, and a night session belongs to the next trade day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TradeDayTest {

    private val days = """["2024-1-2 0:0:0","2024-1-3 0:0:0","2024-1-4 0:0:0","2024-1-5 0:0:0"]"""

    // A-shares: opens 09:30 (34200 s), two sessions, no night session.
    private fun aShares(): MarketInfo = JsonUtils.fromJson(
        """{"market":1,"opentime":34200,"tradetime":$days,
            "openclosetime":[{"open":570,"close":690},{"open":780,"close":900}]}""",
        MarketInfo::class.java
    )

    // Futures with a night session from 21:00 (-10800 s before midnight).
    private fun futures(): MarketInfo = JsonUtils.fromJson(
        """{"market":3001,"opentime":-10800,"tradetime":$days,
            "openclosetime":[{"open":-180,"close":-30},{"open":540,"close":900}]}""",
        MarketInfo::class.java
    )

    @Test
    fun beforeTheOpenTheTradeDayIsStillThePreviousOne() {
        val info = aShares()
        assertEquals("2024-1-2 0:0:0", info.getCurrentTradeDay("2024-1-3 9:00:00"))
        assertEquals("2024-1-3 0:0:0", info.getCurrentTradeDay("2024-1-3 10:00:00"))
        assertEquals("2024-1-4 0:0:0", info.getNextTradeDay("2024-1-3 10:00:00"))
    }

    @Test
    fun aNightSessionBelongsToTheNextTradeDay() {
        val info = futures()
        assertTrue(info.inNightPlateTime(MarketUtils.getMinuteOfDay("2024-1-3 21:30:00")))
        assertFalse(info.inNightPlateTime(MarketUtils.getMinuteOfDay("2024-1-3 14:00:00")))
        val helper = TrendHelper.getInstance()
        assertEquals("2024-1-4 0:0:0", helper.getTradeDay("2024-1-3 21:30:00", info, null))
        assertEquals("2024-1-3 0:0:0", helper.getTradeDay("2024-1-3 14:00:00", info, null))
    }

    @Test
    fun aServerTimeAfterTheLastKnownDayGivesTheThirdDayFromTheEnd() {
        // No pair of days holds the time: the fallback is the third entry from the end.
        assertEquals("2024-1-3 0:0:0", aShares().getCurrentTradeDay("2024-1-9 10:00:00"))
    }
}
