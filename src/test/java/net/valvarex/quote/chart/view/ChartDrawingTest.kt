/*
 * Renders the chart view items into a 600×400 ARGB bitmap with Robolectric's native graphics, then
 * checks pixels at positions worked out from each layer's value range and content bounds. Each
 * chart test fills a view item with data and draws it through render. It then maps prices to y and
 * slot indices to x, and probes a 5×5 neighbourhood with near. The cross-tip test gives one trend
 * point to CrossLineTrendHelper and reads the text of its views. AppContext is initialised before
 * each test, ahead of any view being built.
 */
package net.valvarex.quote.chart.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import com.cyvivio.app.R
import com.cyvivio.app.base.AppContextHolder
import com.cyvivio.app.main.market.chart.helper.CrossLineTrendHelper
import com.cyvivio.app.main.market.quotation.entity.TrendData
import net.valvarex.quote.chart.layer.CandleChartLayer
import net.valvarex.quote.chart.layer.LineChartLayer
import net.valvarex.toolkit.common.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.ChartConfig
import java.util.Locale

/**
 * The stock detail charts (job 37) drawn through the app's chart view items into a bitmap: the
 * K-line candles and the intraday price line land at the pixels their data gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartDrawingTest {
    /**
     * The same width and height set the EXACTLY measure specs, the layout bounds and the bitmap
     * size, so view coordinates and bitmap pixel coordinates are the same.
     */
    private val width = 600
    private val height = 400

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
    }

    /**
     * The bitmap is erased to white before drawing, and the hollow-candle check compares against
     * that white.
     */
    private fun render(view: View): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Ten daily candles; in the Candle fields of the K-line parser, `close` is the first price column and `open` the last. */
    private fun candles(): List<CandleChartLayer.Candle> = (0 until 10).map { i ->
        val first = 10f + i
        // Even indices get last = first + 2 and odd ones first − 2. So i = 0 gives first 10, last
        // 12, high 13, low 9, and i = 1 gives 11, 9, 12, 8. The highs top out at 21 (i = 8) and
        // the lows reach down to 8 (i = 1).
        val last = if (i % 2 == 0) first + 2f else first - 2f
        CandleChartLayer.Candle().apply {
            setClose(first)
            setOpen(last)
            setHigh(maxOf(first, last) + 1f)
            setLow(minOf(first, last) - 1f)
            // Candles are one day (86,400,000 ms) apart.
            setTimestamp(1_700_000_000_000L + i * 86_400_000L)
        }
    }

    @Test
    fun klineCandlesAreDrawnAtTheirSlotAndPrices() {
        val context = RuntimeEnvironment.getApplication()
        val item = KlineChartViewItem(context)
        val data = candles()
        item.candleLine.setEntries(data)
        item.setDefaultShowPointNumbers(data.size)
        item.setShowPointNumbers(data.size)
        item.updateSkills(data, emptyList(), false, 2)
        // The first pass lays out and draws the item, and refresh is then called on the laid-out
        // chart; only the bitmap from the second pass is inspected.
        render(item)
        item.chartViewImp.refresh()
        val bitmap = render(item)

        val chart = item.chartViewImp
        val layer = item.candleLine
        // offsetX is used as the top of the price range and offsetY as the bottom; both names are
        // taken as they stand.
        val max = layer.offsetX
        val min = layer.offsetY
        assertTrue("range covers the data: $min..$max", max >= 21f && min <= 9f)
        // Layers measure values along their "width" (the vertical extent) and slots along their
        // "height" (the horizontal extent), inside the content bounds.
        val slot = layer.contentHeight / data.size
        // Maps price linearly, with max at chart.top and min at chart.top + contentWidth. With a
        // range of 8..21, a price of 14.5 sits halfway down.
        fun y(price: Float) = chart.top + (1 - (price - min) / (max - min)) * layer.contentWidth

        for ((i, candle) in data.withIndex()) {
            // Centre of slot i. For example, with a contentHeight of 500 and 10 candles, slot is
            // 50 and candle 3 is probed at left + paddingTop + 175.
            val x = (chart.left + layer.paddingTop + i * slot + slot / 2).toInt()
            val bodyTop = y(maxOf(candle.open, candle.close))
            val bodyBottom = y(minOf(candle.open, candle.close))
            val mid = ((bodyTop + bodyBottom) / 2).toInt()
            // Even indices have close 10 + i below open 12 + i, so they are rising and expected in
            // red; odd indices are expected in green.
            val rising = candle.close < candle.open
            val expected = if (rising) ChartConfig.colorRed else ChartConfig.colorGreen
            // the upper wick runs from the high down to the body
            val wick = ((y(candle.high) + bodyTop) / 2).toInt()
            assertTrue("candle $i wick at ($x,$wick)", near(bitmap, x, wick) { it == expected })
            if (rising) {
                // rising candles are hollow: outlined body, background inside
                assertTrue("candle $i body outline at ($x,${bodyTop.toInt()})", near(bitmap, x, bodyTop.toInt()) { it == expected })
                // This is an exact single-pixel check: the middle of a rising body must still be
                // the white the bitmap was erased to.
                assertEquals("candle $i hollow body", Color.WHITE, bitmap.getPixel(x, mid))
            } else {
                assertEquals(
                    String.format(Locale.ROOT, "candle %d body at (%d,%d)", i, x, mid),
                    expected, bitmap.getPixel(x, mid)
                )
            }
            // One pixel four above the high must not carry the candle's colour, so a wick or body
            // drawn too tall fails here.
            val above = (y(candle.high) - 4).toInt()
            assertNotEquals("nothing above candle $i's high", expected, bitmap.getPixel(x, above))
        }
    }

    @Test
    fun intradayLineIsDrawnThroughItsPrices() {
        val context = RuntimeEnvironment.getApplication()
        val item = TrendChartViewItem(context)
        // Prices go in as strings because getNames supplies the line's series.
        val prices = listOf(10.0, 10.5, 11.0, 10.2, 9.6, 9.8, 10.4, 10.9, 11.3, 11.0).map { it.toString() }
        val source = object : ChartDataSource {
            override fun getLabels(): List<String> = emptyList()
            override fun getMinValue(): Double = 9.0
            override fun getMaxValue(): Double = 12.0
            // the price scale from the lowest to the highest label
            override fun getSeriesData(startIndex: Int, endIndex: Int): Map<String, List<String>> =
                mapOf("leftscale" to listOf("9.00", "10.50", "12.00"))
            override fun getNames(): List<String> = prices
        }
        item.setPriceDataWithScale(source, 5, 3, 2, null)
        item.setDefaultShowPointNumbers(prices.size)
        item.setShowPointNumbers(prices.size)
        val line: LineChartLayer = item.priceLineElement
        val bitmap = render(item)

        val chart = item.chartViewImp
        // The line's range comes from the source's 9..12, with 12 read as the top and 9 as the
        // bottom.
        assertEquals(12f, line.offsetX, 0.001f)
        assertEquals(9f, line.offsetY, 0.001f)
        val slot = line.contentHeight / prices.size
        for (i in prices.indices) {
            val x = (chart.left + line.paddingTop + i * slot + slot / 2).toInt()
            // Unlike the K-line mapping, this y adds the layer's paddingLeft. For example, price
            // 10.5 lies (1 − 1.5/3) = 0.5 of contentWidth below chart.top + paddingLeft.
            val y = (chart.top + line.paddingLeft + (1 - (prices[i].toFloat() - 9f) / 3f) * line.contentWidth).toInt()
            assertTrue("line pixel near ($x,$y) for price ${prices[i]}", near(bitmap, x, y) { it == ChartConfig.colorBlue })
        }
        // above the highest price nothing of the line is drawn
        val top = (chart.top + line.paddingLeft + (1 - (11.3f - 9f) / 3f) * line.contentWidth).toInt() - 6
        assertTrue(!near(bitmap, (chart.left + line.paddingTop + 8 * slot + slot / 2).toInt(), top) { it == ChartConfig.colorBlue })
    }

    @Test
    fun intradayCrossTipShowsTheChangeAgainstThePreviousClose() {
        // AppContextHolder is a separate holder from AppContext, and the helper test initialises
        // it as well.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        // The helper gets a context that carries R.style.AppTheme rather than the bare
        // application.
        val themed = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val helper = CrossLineTrendHelper(themed)
        val view = helper.getView()
        helper.setPrevClose(10.0)
        // A price of 10.50 against a previous close of 10.0 gives a change of 0.50 and 0.50 / 10 =
        // +5.00%. The 600 and the time string are not checked.
        helper.onResult2(TrendData(600, "10.50", "2024-1-3 0:0:0"))

        assertEquals("0.50", view.findViewById<TextView>(R.id.trend_cross_high_tv)!!.text.toString())
        assertEquals("+5.00%", view.findViewById<TextView>(R.id.trend_cross_text_3)!!.text.toString())
    }

    /**
     * Returns on the first matching pixel in the 5×5 window around (x, y) and skips coordinates
     * outside the bitmap. This absorbs the truncation of float positions to Int.
     */
    private fun near(bitmap: Bitmap, x: Int, y: Int, test: (Int) -> Boolean): Boolean {
        for (dx in -2..2) for (dy in -2..2) {
            val px = x + dx
            val py = y + dy
            if (px in 0 until bitmap.width && py in 0 until bitmap.height && test(bitmap.getPixel(px, py))) return true
        }
        return false
    }
}
