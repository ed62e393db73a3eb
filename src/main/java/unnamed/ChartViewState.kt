/*
 * Holds mutable chart view state: candles, labels, finance data, indicator callback, selection,
 * display mode, loading flags, total and title, all with defaults.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.entity.Finance
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle

class ChartViewState {
    var points: List<Candle> = emptyList()
    var labels: List<String> = emptyList()
    var finance: Finance? = null
    var indicator: BlockListCallback? = null
    var selectedIndex: Int = -1
    var displayMode: Int = 1
    var loaded: Boolean = false
    var refreshing: Boolean = false
    var total: Int = 0
    var title: String = ""
}
