/*
 * Before each test, loads the indicator definitions from the sys_index.xml asset and loads the
 * indicator library. Twelve daily candles then go through IndexCalculatorUtils.computeIndex and
 * into a KlineChartViewItem. The data source object looks names up in the parsed group and serves
 * the same candles both as JSON and as a typed list, so computed and drawn values can be compared
 * point by point.
 */
package unnamed

import android.view.View
import com.fx.plusplus.IndexCallbackHandler
import com.fx.plusplus.IndexCallbackHandlerFactory
import com.fx.plusplus.TechIndexLibHelper
import net.valvarex.quote.chart.entity.Group
import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.entity.XMLContentHandler
import net.valvarex.quote.chart.layer.CandleChartLayer
import net.valvarex.quote.chart.layer.IndicatorLayer
import net.valvarex.quote.chart.layer.LineChartLayer
import net.valvarex.quote.chart.view.KlineChartViewItem
import net.valvarex.toolkit.common.AppContext
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.xml.parsers.SAXParserFactory

/**
 * Technical indicators (job 39): an indicator defined in assets/sys_index.xml is computed by the
 * indicator library through TechIndexLibHelper.computeTechIndex on K-line data, and its lines
 * reach the K-line chart's indicator layer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IndicatorComputeTest {
    private lateinit var group: Group
    /**
     * With five-period averages only indexes 4 to 11 have a full window, which is why the checks
     * below start at 4.
     */
    private val closes = listOf(10.0, 10.4, 10.2, 10.8, 11.0, 11.6, 11.2, 11.9, 12.3, 12.0, 12.6, 13.1)

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        AppContext.init(context)
        val handler = XMLContentHandler(true)
        // The SAX handler gathers the asset's indicators into the Group that findIndex searches.
        context.assets.open("sys_index.xml").use { SAXParserFactory.newInstance().newSAXParser().parse(it, handler) }
        group = handler.group
        TechIndexLibHelper.load()
    }

    /** Candles as the K-line parser fills them: `close` holds the first price column, `open` the last. */
    private fun candles(): List<CandleChartLayer.Candle> = closes.mapIndexed { i, c ->
        CandleChartLayer.Candle().apply {
            setClose((c - 0.1).toFloat())
            setOpen(c.toFloat())
            setHigh((c + 0.3).toFloat())
            setLow((c - 0.3).toFloat())
            setTimestamp(1_700_000_000_000L + i * 86_400_000L)
        }
    }

    private fun source(candles: List<CandleChartLayer.Candle>) = object : KlineDataSource {
        override fun findIndex(name: String): Index? = group.findIndexBy(name)
        override fun containsIndex(name: String): Boolean = true

        // Rebuilds the candles as JSON on each read. Time is the millisecond timestamp divided by
        // 1000. Open comes from candle.close and Close from candle.open, undoing the swap
        // described on candles(), so the JSON Close column equals the closes list.
        override val klineData: JSONArray
            get() {
            val array = JSONArray()
            for (candle in candles) {
                array.put(JSONObject()
                    .put("Time", (candle.timestamp / 1000).toString())
                    .put("Open", candle.close.toString())
                    .put("High", candle.high.toString())
                    .put("Low", candle.low.toString())
                    .put("Close", candle.open.toString())
                    .put("Vol", "1000")
                    .put("Amo", "10000"))
            }
            return array
            }

        // The unchecked cast hands back the candle list for whatever T the caller asks for.
        @Suppress("UNCHECKED_CAST")
        override fun <T> getKlineDataList(): List<T> = candles as List<T>
        override val klineType: Int = 1
    }

    /** MA reads no outside data, so no callback handler is needed. */
    private val noCallbacks = object : IndexCallbackHandlerFactory {
        override fun createCallbackHandler(indexName: String?, funId: Int, marketId: Int?, code: String?): IndexCallbackHandler? = null
        override fun createCallbackHandler(indexName: String?, funcName: String?, marketId: Int?, code: String?): IndexCallbackHandler? = null
    }

    @Test
    fun movingAverageReachesTheIndicatorLayer() {
        assertTrue("indicator library loaded", TechIndexLibHelper.isLoadOk())
        val candles = candles()
        val item = IndexCalculatorUtils.computeIndex("MA", 1, 1, "600000", source(candles), null, noCallbacks, null)
        assertNotNull(item)
        val result = item!!.result
        assertEquals("MA", result.name)
        // MA with the parameters of sys_index.xml: 5, 10, 20 and 60 periods
        assertEquals(4, result.series.size)
        // Worked example: at index 4 the window is 10.0, 10.4, 10.2, 10.8 and 11.0, so MA5 = 52.4
        // / 5 = 10.48. The 0.01 tolerance absorbs rounding from the Float candle fields.
        val ma5 = result.values[0]
        for (i in 4 until closes.size) {
            assertEquals("MA5 at $i", closes.subList(i - 4, i + 1).average(), ma5[i], 0.01)
        }

        val chart = KlineChartViewItem(RuntimeEnvironment.getApplication())
        chart.candleLine.setEntries(candles)
        chart.updateSkills(candles, listOf(item), false, 2)
        // single() throws unless exactly one IndicatorLayer is present; it holds one
        // LineChartLayer per series.
        val layer = chart.chartViewImp.children.filterIsInstance<IndicatorLayer>().single()
        val lines = layer.children.filterIsInstance<LineChartLayer>()
        assertEquals(4, lines.size)
        val drawn = lines[0].values.map { it.toDouble() }
        for (i in 4 until closes.size) {
            assertEquals("MA5 drawn at $i", ma5[i], drawn[i], 0.0001)
        }
        assertTrue(lines[0].isVisible)
    }

    @Test
    fun anOutOfRangeValueRepeatsItsOwnSeries() {
        // Rows 1 and 2 come back as series2 and series3. Their second values, 200000 and 300000,
        // are replaced by the row's first value, giving 5.0 twice and 7.0 twice as text.
        val data = arrayOf(doubleArrayOf(1.0, 2.0), doubleArrayOf(5.0, 200000.0), doubleArrayOf(7.0, 300000.0))
        val calculator = SpecialIndexCalculator.create("MACD", data)
        assertEquals(listOf("5.0", "5.0"), calculator.series2)
        assertEquals(listOf("7.0", "7.0"), calculator.series3)
    }

    @Test(expected = NullPointerException::class)
    fun emptyKlineDataIsRefused() {
        // An empty third argument must end in a NullPointerException rather than a result.
        TechIndexLibHelper.computeTechIndex("MA1:MA(CLOSE,P1);", "MA", "", source(candles()), noCallbacks, 1, "600000")
    }

    /** An indicator below zero keeps its highest value inside the range's upper bound. */
    @Test
    fun negativeIndicatorRangeHoldsItsHighestValue() {
        val result = IndexResult()
        result.series = listOf(SeriesData().apply { styleType = "0"; firstValues = doubleArrayOf(-10.0, -20.0) })
        // With values -10 and -20, index 0 is the upper bound and index 1 the lower, and both
        // values must lie strictly between them.
        val range = result.getRange("DIF")
        assertTrue("upper bound ${range[0]}", range[0] > -10.0)
        assertTrue("lower bound ${range[1]}", range[1] < -20.0)
    }
}
