/*
 * Feeds hand-built strategy signal days through BSTSignal.BuySellData's two converters and checks
 * the resulting marks. fromStrategySignals folds each day into one mark, taking its prices and
 * times from that day's signals. fromSignalBeans gives the first day's two signals a mark each and
 * skips a day with no list. The type codes asserted are 0 for buy, 1 for sell, 2 for both and -1
 * for an unknown type.
 */
package com.cyvivio.app.main.market.chart.signal

import com.cyvivio.app.main.market.chart.entity.SignalBean
import com.cyvivio.app.main.market.chart.entity.StrategySignalBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Buy/sell marks on the K-line (job 41): a day's strategy signals become one mark whose type
 * says which of buy and sell it shows.
 */
class BuySellDataTest {
    /**
     * arrangeGroups runs on each day before it reaches fromStrategySignals; the fromSignalBeans
     * test builds its beans without that call.
     */
    private fun day(date: String, vararg signals: SignalBean) =
        StrategySignalBean(date, signals.toList()).apply { arrangeGroups() }

    @Test
    fun dayWithBuyAndSellBecomesOneMarkWithBothPrices() {
        val marks = BSTSignal.BuySellData.fromStrategySignals(
            listOf(
                day(
                    "2024-01-03",
                    SignalBean(type = "S", time = "2024-01-03 14:30:00", price = 11.2f),
                    SignalBean(type = "B", time = "2024-01-03 10:00:00", price = 10.8f),
                    SignalBean(type = "B", time = "2024-01-03 09:45:00", price = 10.5f),
                ),
                day("2024-01-04", SignalBean(type = "S", time = "2024-01-04 10:00:00", price = 11.5f, marketingWord = "止盈")),
            )
        )
        assertEquals(2, marks.size)
        val both = marks[0]
        assertEquals(2, both.type)
        // The cheapest buy and the dearest sell of the day.
        assertEquals(10.5f, both.buyPrice!!, 0f)
        assertEquals(11.2f, both.sellPrice!!, 0f)
        // The buy time follows the chosen price: 09:45 goes with 10.5, not with the 10:00 buy at
        // 10.8, even though the signals are listed in a different order.
        assertEquals("2024-01-03 09:45:00", both.buyDate)
        assertEquals("2024-01-03 14:30:00", both.sellDate)
        assertEquals("2024-01-03", both.getDateText())

        val sell = marks[1]
        assertEquals(1, sell.type)
        // A missing side is NaN rather than null, so the !! passes and isNaN decides the result.
        assertTrue(sell.buyPrice!!.isNaN())
        assertEquals("止盈", sell.marketingWord)
        assertTrue(sell.hasMarketingWord())
    }

    @Test
    fun intradaySignalsKeepTheirOwnTypeAndPrice() {
        val marks = BSTSignal.BuySellData.fromSignalBeans(
            listOf(
                StrategySignalBean(
                    "2024-01-03",
                    listOf(
                        SignalBean(type = "B", time = "2024-01-03 09:45:00", price = 10.5f),
                        SignalBean(type = "X", time = "2024-01-03 10:00:00", price = 10.6f),
                    )
                ),
                StrategySignalBean("2024-01-04", null),
            )
        )
        // The null signal list of 2024-01-04 adds no mark, and the unknown type X gets -1.
        assertEquals(listOf(0, -1), marks.map { it.type })
        assertEquals(10.5f, marks[0].buyPrice!!, 0f)
        assertTrue(marks[1].sellPrice!!.isNaN())
    }
}
