/*
 * Feeds chart indicators from candles, dropping null entries before passing the list with 1 to
 * ChartKlineDataProvider, and resolves indexes through IndexCacheUtils.findIndexInGroup.
 */
package unnamed

import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.layer.CandleChartLayer

class KlineIndexProvider(klineDataList: List<CandleChartLayer.Candle?>?) :  ChartKlineDataProvider(klineDataList?.filterNotNull(), 1) {//指标数据

    override fun findIndex(indexName: String): Index? {
        return IndexCacheUtils.findIndexInGroup(indexName, true)
    }
}
