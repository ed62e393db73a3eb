/*
 * Requests trend chart data for one stock and hands a possibly null result to the callbacks.
 */
package unnamed

import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.SimpleStock

interface ChartLoader {
    fun requestChart(stock: SimpleStock, callbacks: ResultCallback2<TrendChartData?>)
}
