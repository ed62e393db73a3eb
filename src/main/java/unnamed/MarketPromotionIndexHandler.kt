/*
 * Turns cached promotion records for one stock into a per-candle series of limit-up depth values
 * for a chart index callback. handleIndexCallback builds a date-to-depth map from the promotion
 * cache, walks the provider's candles, and appends one time/value point per candle whose date has
 * a record. carriedValue is instance state shared across calls and affects the values produced
 * when user_data is 1.
 */
package unnamed

import com.cyvivio.app.main.api.entity.PromotionData
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.common.database.AppDatabaseManager
import com.fx.plusplus.FXTimeValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import com.fx.plusplus.KlineDataProvider
import net.valvarex.quote.chart.layer.CandleChartLayer
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class MarketPromotionIndexHandler(
    private val marketId: Int?,
    private val code: String?
) : IndexCallbackHandlerImpl() {
    private val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private var carriedValue = 0f

    private fun loadPromotions(): List<PromotionData> {
        // A null market id becomes 0 and a null code becomes an empty string before the stock is
        // resolved.
        val stock = SimpleStock(marketId ?: 0, code ?: "")
        val mark = IndexCaptureDragonRepository.resolveIndexStock(stock)
        return AppDatabaseManager.getPromotionCache()
            ?.loadPromotions(mark.marketId, mark.code ?: "") ?: emptyList()
    }

    private fun buildLimitUpDepthMap(): Map<String, Int> {
        val map = HashMap<String, Int>()
        val promotions = loadPromotions()
        for (data in promotions) {
            val date = data.date
            // If two records share a date, the later one wins. A missing depth is stored as 0.
            map[date] = data.lim_up_top_depth ?: 0
        }
        return map
    }

    private fun addTimeValue(
        klineTimeList: MutableList<FXTimeValue>,
        filed: String?,
        user: Int,
        timestamp: Long,
        count: Int?
    ) {
        // Returning here adds no point, so candles without a promotion record leave gaps rather
        // than zeros.
        if (filed == null || count == null) {
            return
        }
        val second = timestamp / 1000
        val value = when {
            // With user 1, only the first nonzero count is emitted. For counts 3 then 5, the
            // values are 3 then 0, and every later call on this instance also gets 0. A count of 0
            // leaves carriedValue at 0.
            user == 1 && carriedValue == 0f -> {
                carriedValue = count.toFloat()
                count.toFloat()
            }

            user == 0 -> count.toFloat()
            else -> 0f
        }
        klineTimeList.add(FXTimeValue(second, value))
    }

    override fun <T> handleIndexCallback(
        indexName: String?,
        out: MutableList<FXTimeValue>,
        funId: Int,
        jsonParams: JSONObject,
        klineDataProvider: KlineDataProvider?
    ): Boolean {
        val filed = jsonParams.optString("filed")
        val user = jsonParams.optInt("user_data", 0)
        // The map is rebuilt from the cache on every callback. Its keys match only when the
        // promotion dates use the same yyyy-MM-dd text as formatDate.
        val limitUpDepthMap = buildLimitUpDepthMap()
        val klineDataList = klineDataProvider?.getKlineDataList<Any?>() ?: emptyList()
        for (data in klineDataList) {
            // Entries that are not candles are skipped. The method returns true even when no point
            // was added.
            if (data is CandleChartLayer.Candle) {
                val time = data.timestamp
                val date = data.formatDate("yyyy-MM-dd")
                val limitUpDepth = limitUpDepthMap[date]
                addTimeValue(out, filed, user, time, limitUpDepth)
            }
        }
        return true
    }
}
