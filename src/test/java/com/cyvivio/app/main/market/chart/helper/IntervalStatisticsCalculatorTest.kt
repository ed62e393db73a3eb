package com.cyvivio.app.main.market.chart.helper

import com.cyvivio.app.main.market.chart.widget.widget.ChartPanelType
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

/**
 * Interval statistics (job 42): the range the user selects on the K-line is summed up locally.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IntervalStatisticsCalculatorTest {
    private lateinit var zone: TimeZone

    @Before
    fun setUp() {
        zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"))
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
    }

    /** Day candles at 07:00 GMT from 2024-01-02; `open` holds the last price of the bar. */
    private fun candles(): List<Candle> = listOf(
        // open, high, low, limitUp (volume column), limitDown (amount column), turnover
        floatArrayOf(10f, 10.5f, 9f, 50f, 500f, 0.5f),
        floatArrayOf(11f, 12f, 10f, 100f, 1000f, 1f),
        floatArrayOf(12f, 13f, 11f, 200f, 2000f, 2f),
        floatArrayOf(12.5f, 14f, 11.5f, 300f, 3000f, 3f),
    ).mapIndexed { i, v ->
        Candle().apply {
            setOpen(v[0]); setHigh(v[1]); setLow(v[2])
            setLimitUp(v[3]); setLimitDown(v[4]); setTurnoverRate(v[5].toDouble())
            setTimestamp(1_704_178_800_000L + i * 86_400_000L)
        }
    }

    @Test
    fun selectedDayRangeIsSummedUp() {
        val calculator = IntervalStatisticsCalculator()
        calculator.calculate(candles(), ChartPanelType.K_DAY_SMALL)
        val r = calculator.result
        // Difference and change use the whole range: 12.5 - 10 over 10.
        assertEquals(2.5, r.diffValue!!, 1e-6)
        assertEquals(0.25, r.changePct!!, 1e-6)
        // The rest leaves out the first bar: highs up to 14, lows down to 10.
        assertEquals(0.4, r.amplitude!!, 1e-6)
        assertEquals(6.0, r.volume!!, 1e-6)
        assertEquals(6000.0, r.amount!!, 1e-6)
        assertEquals(0.06, r.tradeDate!!, 1e-6)
        assertEquals(3, r.count)
        assertEquals("2024/01/03", r.startTime)
        assertEquals("2024/01/05", r.endTime)
        assertFalse(r.isMinuteK)
    }

    @Test
    fun minuteRangeShowsTimesAndAnEmptyRangeKeepsTheLastResult() {
        val calculator = IntervalStatisticsCalculator()
        calculator.calculate(candles(), ChartPanelType.K_MINUTES_BIG)
        assertTrue(calculator.result.isMinuteK)
        assertEquals("2024/01/03 15:00", calculator.result.startTime)

        calculator.calculate(emptyList(), ChartPanelType.K_DAY_SMALL)
        assertTrue(calculator.result.isMinuteK)
        assertEquals(3, calculator.result.count)
    }
}
