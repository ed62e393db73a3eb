/*
 * Builds chart indicator points from stored profit-effect records. For each candle supplied by the
 * kline provider, it looks up the record for the same trade day and emits a seconds timestamp with
 * its profit_effect_1 value. handleIndexCallback is the entry point and always returns true.
 */
package unnamed

import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.common.database.AppDatabaseManager
import com.fx.plusplus.FXTimeValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import com.fx.plusplus.KlineDataProvider
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle
import org.json.JSONObject

class ProfitEffectIndexHandler : IndexCallbackHandlerImpl() {
    private fun loadProfitEffects(): List<ProfitEffect> {
        return AppDatabaseManager.getProfitEffectStore()?.getEffects() ?: emptyList()
    }

    /**
     * If two records share a trade_day, associateBy keeps the later one.
     */
    private fun mapByTradeDay(): Map<String, ProfitEffect> {
        return loadProfitEffects()
            .associateBy { it.trade_day.toString() }
    }

    private fun <T> fillProfitPoints(
        result: MutableList<FXTimeValue>,
        indexName: String?,
        dataList: List<T>
    ) {
        // Only a null name stops filling; the name's value is otherwise unused.
        if (indexName == null) return

        // Loaded once per call. A missing store yields an empty map, so every point becomes 0f.
        val profitEffectMap = mapByTradeDay()
        dataList.forEach { item ->
            val candle = item as? Candle ?: return@forEach
            // Matching requires trade_day's string form to equal this yyyyMMdd text exactly.
            val tradeDay = candle.formatDate("yyyyMMdd")
            val value = profitEffectMap[tradeDay]?.profit_effect_1?.toFloat() ?: 0f
            // Non-Candle items are skipped and days without a record get 0f. Timestamps are
            // divided by 1000, so 1,700,000,000,000 becomes 1,700,000,000.
            result += FXTimeValue(candle.timestamp / 1000, value)
        }
    }

    override fun <T> handleIndexCallback(
        indexName: String?,
        out: MutableList<FXTimeValue>,
        funId: Int,
        jsonParams: JSONObject,
        klineDataProvider: KlineDataProvider?
    ): Boolean {
        fillProfitPoints(out, jsonParams.optString("filed"), klineDataProvider?.getKlineDataList<Any?>() ?: emptyList())
        return true
    }
}
