/*
 * Answers the MKT_FT_VALUE index callback by reading a market factor from the local database cache
 * and writing it into the FXValue output as JSON. The factor's value type is looked up by name
 * under mkt_ft_list. That type selects a single number, a string, or a time series aligned with
 * the candle dates. A lookup that throws IllegalArgumentException falls back to the TIME_VALUE
 * series form. Missing data yields 0.0, an empty string or an empty array.
 */
package unnamed

import com.cyvivio.common.database.AppDatabaseManager
import com.fx.plusplus.FXValue
import com.fx.plusplus.IndexCallbackFuncName
import com.fx.plusplus.IndexCallbackHandlerImpl
import net.valvarex.quote.chart.helper.FactorValueType
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle
import org.json.JSONArray
import org.json.JSONObject

/**
 * 大盘因子回调handler
 */
class MarketFactorCallbackHandler : IndexCallbackHandlerImpl() {

    override fun <T> handleIndexCallback(
        indexName: String?,
        funcName: String,
        jsonParams: JSONObject,
        out: FXValue,
        klineList: List<T>
    ): Boolean {
        val params = jsonParams.optJSONObject(IndexCallbackFuncName.MKT_FT_VALUE.code)
        // Without the parameter object it returns true and leaves out untouched; a missing
        // market_id reads as 0.
        val marketId = params?.optInt("market_id") ?: return true

        // 提取日期范围 (yyyyMMdd)
        var startDate: Long? = null
        var endDate: Long? = null
        // Only the first and last elements set the range. A non-Candle end leaves that bound null,
        // and the series query then reads every row for the market.
        if (klineList.isNotEmpty()) {
            val first = klineList.first()
            if (first is Candle) {
                startDate = first.formatDate("yyyyMMdd")?.toLong()
            }
            val last = klineList.last()
            if (last is Candle) {
                endDate = last.formatDate("yyyyMMdd")?.toLong()
            }
        }

        val factorName = params.optString("factor_name")
        val valueType = try {
            FactorTypeCache.getFactorValueType(AppHolder.getApp(), "mkt_ft_list", factorName)
        } catch (e: IllegalArgumentException) {
            FactorValueType.TIME_VALUE
        }
        val valueTypeCode = valueType.getCode()

        val retVal: Any = when (valueType) {
            FactorValueType.DOUBLE -> {
                readDoubleFactor(marketId, factorName)
            }
            FactorValueType.STRING -> {
                readStringFactor(marketId, factorName)
            }
            else -> {
                readSeriesFactor(marketId, factorName, startDate, endDate, klineList)
            }
        }

        val data = createOutputJson(valueTypeCode, retVal).toString()
        out.toComposite(data)
        return true
    }

    /**
     * 读取该市场的因子记录 JSON，解析后调用 mapper 提取值。
     */
    private fun <T> readCachedValue(marketId: Int, default: T, mapper: (JSONObject) -> T): T {
        // Whenever the parsed JSON is null, the default is returned without calling mapper.
        val dao = AppDatabaseManager.getMarketFactorCache()
        val json = parseJsonOrNull(DataConverter.convertStr(dao?.getFactor(marketId)))
        if (json == null) return default
        return mapper(json)
    }

    private fun readDoubleFactor(marketId: Int, factorName: String): Double {
        // A missing or non-numeric field gives 0.0.
        return readCachedValue(marketId, 0.0) { json -> json.optDouble(factorName, 0.0) }
    }

    private fun readStringFactor(marketId: Int, factorName: String): String {
        return readCachedValue(marketId, "") { json -> json.optString(factorName, "") }
    }

    /**
     * 读取序列因子（时间-值，按K线日期对齐）
     */
    private fun <T> readSeriesFactor(
        marketId: Int,
        factorName: String,
        startDate: Long?,
        endDate: Long?,
        klineList: List<T>
    ): JSONArray {
        // When both dates are known, only rows in that range are read; otherwise all rows for the
        // market.
        val dao = AppDatabaseManager.getMarketFactorCache()
        val rows = if (startDate != null && endDate != null) {
            dao?.getFactorsInRange(marketId, startDate, endDate)
        } else {
            dao?.get(marketId)
        }

        val result = JSONArray()
        // Maps yyyyMMdd date numbers to candle times in seconds; a later candle with the same date
        // overwrites an earlier one.
        val dateToTime = mutableMapOf<Long, Long>()
        for (item in klineList) {
            if (item !is Candle) continue
            val dateStr = item.formatDate("yyyyMMdd")
            // A null formatted date lands on key 0.
            val dateLong = dateStr?.toLong() ?: 0L
            // For example, 1700000000000 ms becomes 1700000000.
            dateToTime[dateLong] = item.timestamp / 1000 // ms → s
        }

        // Each parsable row adds one {t, v} point in row order and unparsable rows are skipped. A
        // row whose 交易日 matches no candle gets t = 0.
        rows?.forEach { entity ->
            val json = parseJsonOrNull(DataConverter.convertStr(entity)) ?: return@forEach
            val tradeDate = json.optLong("交易日")
            val value = json.optDouble(factorName, 0.0)
            val time = dateToTime[tradeDate] ?: 0L
            result.put(JSONObject().put("t", time).put("v", value))
        }

        dateToTime.clear()
        return result
    }

    /**
     * Any exception during parsing, not only JSONException, maps to null.
     */
    private fun parseJsonOrNull(jsonStr: String?): JSONObject? {
        return try {
            if (jsonStr != null) JSONObject(jsonStr) else null
        } catch (e: Exception) {
            null
        }
    }
}
