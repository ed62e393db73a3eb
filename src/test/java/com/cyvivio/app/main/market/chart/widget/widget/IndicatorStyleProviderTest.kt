/*
 * Checks IndicatorStyleProvider against a MarkerChartLayer and icon series built by one helper.
 * onChartQuery maps a series' signal code to a mipmap icon id and returns -1 when no layer is
 * given. accepts gates which indicator names measureWidth answers for.
 */
package com.cyvivio.app.main.market.chart.widget.widget

import com.cyvivio.app.R
import net.valvarex.quote.chart.layer.MarkerChartLayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.SeriesData
import unnamed.ShapeType

/**
 * Indicator marks on the K-line (job 39): the signal code of an icon series picks its icon, and
 * only the listed indicators get their own spacing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IndicatorStyleProviderTest {
    private val provider = IndicatorStyleProvider()

    /**
     * The series is marked as an icon stroke, its coordinates carry the signal code, and sizeSpec
     * defaults to 0 1; passing 0 -1 gives the dashed form.
     */
    private fun icon(code: String, sizeSpec: String = "0 1") = SeriesData().apply {
        strokeType = ShapeType.Icon.getKind().toString()
        coordinates = code
        this.sizeSpec = sizeSpec
    }

    @Test
    fun signalCodesPickTheirIcons() {
        val layer = MarkerChartLayer()
        assertEquals(R.mipmap.ic_signal_buy, provider.onChartQuery(layer, icon("1"), "擒龙追踪"))
        assertEquals(R.mipmap.ic_signal_sell, provider.onChartQuery(layer, icon("2"), "擒龙追踪"))
        assertEquals(R.mipmap.ic_signal_128, provider.onChartQuery(layer, icon("128"), "擒龙追踪"))
        // An unknown code falls back by the dashed (no repeat) form of the series.
        assertEquals(R.mipmap.ic_signal_default, provider.onChartQuery(layer, icon("999"), "擒龙追踪"))
        assertEquals(R.mipmap.ic_signal_dashed, provider.onChartQuery(layer, icon("999", "0 -1"), "擒龙追踪"))
        assertEquals(-1, provider.onChartQuery(null, icon("1"), "擒龙追踪"))
    }

    @Test
    fun onlyListedIndicatorsHaveTheirOwnSpacing() {
        assertTrue(provider.accepts("主力操盘"))
        assertFalse(provider.accepts("MACD"))
        // The figure is fixed per indicator and does not follow text length: five characters give
        // 1.0, while one character gives 2.2.
        assertEquals(1.0f, provider.measureWidth("主力操盘", "10.00"), 0f)
        assertEquals(2.2f, provider.measureWidth("长阳不破", "1"), 0f)
        // The AssertionError is not an IllegalStateException, so it escapes the catch and fails
        // the test if measureWidth returns instead of throwing.
        try {
            provider.measureWidth("MACD", "1")
            throw AssertionError("MACD has no spacing of its own")
        } catch (expected: IllegalStateException) {
        }
    }
}
