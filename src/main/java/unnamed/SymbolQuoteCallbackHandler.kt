/*
 * Answers indicator callbacks by looking up the cached quote for this handler's market and code
 * and writing one quote field into the caller's output. Both handleIndexCallback overloads read an
 * integer field id from the JSON key "filed" and dispatch on it. The single-value form fills an
 * FXValue, and the series form appends at most one FXTimeValue. Ids 3 to 11 select previous close
 * or settle, open, high, low, price, volume, current volume, amount and average. Any other id, or
 * a null quote field, leaves the output untouched, yet the callback still returns true.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.fx.plusplus.FXTimeValue
import com.fx.plusplus.FXValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import com.fx.plusplus.KlineDataProvider
import org.json.JSONObject

class SymbolQuoteCallbackHandler(private val marketId: Int?, private val code: String?) :
    IndexCallbackHandlerImpl() {
    private fun fillFieldValue(fieldId: Int, value: FXValue) {
        // The quote is looked up again on every call. A null marketId is treated as 0 both here
        // and in the market-type checks.
        val symbol = IndexCacheUtils.getCurrentSymbol(
            AppUtils.getApp(),
            MarketUtils.getSymbolCode(marketId?:0, code)
        )
        when (fieldId) {
            3 -> {
                // For field 3, fund or special market types use lastSettle instead of lastClose.
                // For example, a fund market yields lastSettle, while a market that is neither
                // yields lastClose.
                val isFund = MarketCache.isFundMarket(ViewUtils2.getApp(), marketId?:0)
                val isSpecial = MarketCache.isSpecialMarketType(ViewUtils2.getApp(), marketId?:0)
                setValue(
                    value,
                    if (!isFund && !isSpecial) symbol?.lastClose else symbol?.lastSettle
                )
            }

            4 -> {
                setValue(value, symbol?.open)
            }

            5 -> {
                setValue(value, symbol?.high)
            }

            6 -> {
                setValue(value, symbol?.low)
            }

            7 -> {
                setValue(value, symbol?.price)
            }

            8 -> {
                setValue(value, symbol?.volume)
            }

            9 -> {
                setValue(value, symbol?.currVolume)
            }

            10 -> {
                setValue(value, symbol?.amount)
            }

            11 -> {
                setValue(value, symbol?.average)
            }
        }
    }

    private fun addFieldValues(fieldId: Int, values: MutableList<FXTimeValue>) {
        val symbol =
            IndexCacheUtils.getCurrentSymbol(
                AppUtils.getApp(),
                MarketUtils.getSymbolCode(marketId ?: 0, code)
            )
        // This uses the same id-to-field mapping as fillFieldValue, but appends to a list instead
        // of filling one value.
        when (fieldId) {
            3 -> {
                val isFund = MarketCache.isFundMarket(ViewUtils2.getApp(), marketId ?: 0)
                val isSpecial = MarketCache.isSpecialMarketType(ViewUtils2.getApp(), marketId ?: 0)
                addValue(
                    values,
                    if (!isFund && !isSpecial) symbol?.lastClose else symbol?.lastSettle
                )
            }

            4 -> {
                addValue(values, symbol?.open)
            }

            5 -> {
                addValue(values, symbol?.high)
            }

            6 -> {
                addValue(values, symbol?.low)
            }

            7 -> {
                addValue(values, symbol?.price)
            }

            8 -> {
                addValue(values, symbol?.volume)
            }

            9 -> {
                addValue(values, symbol?.currVolume)
            }

            10 -> {
                addValue(values, symbol?.amount)
            }

            11 -> {
                addValue(values, symbol?.average)
            }
        }
    }

    private fun setValue(`val`: FXValue, value: Double?) {
        if (value == null) {
            return
        }
        // vt is set to 2 only when a value exists. A null value leaves both vt and f as they were.
        // Converting the Double to Float can lose precision.
        `val`.vt = 2
        `val`.f = value.toFloat()
    }

    private fun addValue(values: MutableList<FXTimeValue>, value: Double?) {
        if (value == null) {

            return
        }
        // Each entry gets a fixed time of 0L, and one entry is appended per call.
        val fxval = FXTimeValue(0L, value.toFloat())
        values.add(fxval)
    }


    /**
     * 带K线数据的指标调用
     */
    override fun <T> handleIndexCallback(
        indexName: String?,
        out: MutableList<FXTimeValue>,
        funId: Int,
        jsonParams: JSONObject,
        klineDataProvider: KlineDataProvider?
    ): Boolean {
        // JSONObject.getInt throws JSONException when "filed" is missing or not numeric, so the
        // callback fails rather than returning.
        addFieldValues(jsonParams.getInt("filed"), out)
        return true
    }

    /**
     * 单值调用
     */
    override fun <T> handleIndexCallback(
        indexName: String?,
        out: FXValue,
        funId: Int,
        jsonParams: JSONObject
    ): Boolean {
        // Returns true whether or not a value was written.
        fillFieldValue(jsonParams.getInt("filed"), out)
        return true
    }

}
