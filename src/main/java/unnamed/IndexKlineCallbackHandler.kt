/*
 * Fills out with time and value points taken from cached index K-line data for a symbol chosen by
 * jsonParams. The JSON picks the price field, whether index remapping applies, and the market and
 * code. Together with the provider's klineType, these form a key that is matched against the keys
 * of IndexCacheUtils.getIndexKlineDataSets. Points from matching entries are converted and
 * appended. The method returns true whether or not anything was added.
 */
package unnamed

import android.util.Pair
import com.fx.plusplus.FXTimeValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import com.fx.plusplus.KlineDataProvider
import org.json.JSONObject

internal class IndexKlineCallbackHandler : IndexCallbackHandlerImpl() {

    override fun <T> handleIndexCallback(
        indexName: String?,
        out: MutableList<FXTimeValue>,
        funId: Int,
        jsonParams: JSONObject,
        klineDataProvider: KlineDataProvider?
    ): Boolean {
        // 1: 开盘  2:最高  3:收盘  4:最低 6:涨停价
        val field = if (jsonParams.has("filed")) jsonParams.getInt("filed") else 0
        // Only index 1 triggers remapping. A missing key defaults to 0, or to code "000001".
        val indexId = if (jsonParams.has("index")) jsonParams.getInt("index") else 0 //判断是否特定指数

        var market = if (jsonParams.has("market")) jsonParams.getInt("market") else 0
        var code = if (jsonParams.has("code")) jsonParams.getString("code") else "000001"

        //目前确定：市场：0 0,"000001"~~1000,"399001"~~ 5 0,"000001"
        val lastResult: Pair<Int, String> = when (indexId) {
            1 -> {
                // Groups markets by thousands. 0–999 and 5000–5999 become (0, "000001"). 1000–1999
                // become market 1000, with the code picked by the exact value, for example 1004
                // gives "399101". Any other market keeps its input.
                when (market / 1000) {
                    0, 5 -> {
                        //上证指数
                        Pair(0, "000001")
                    }
                    1 -> {
                        //深证指数--1000,399001；创业板指--1000,399101；中小板指--1000,399102
                        when {
                            market == 1004 -> {
                                Pair(1000, "399101")
                            }
                            market == 1008 -> {
                                Pair(1000, "399102")
                            }
                            else -> Pair(1000, "399001")
                        }
                    }
                    else -> {
                        Pair(market, code)
                    }
                }
            }
            else -> Pair(market, code)
        }
        AppLogger.Logger.e("FXInvoker", "当前的选的市场是：${lastResult.first},${lastResult.second}")

        // Example: market 1004 with index 1 and klineType K gives "1000399101|K". A null provider
        // leaves the part after the bar empty.
        val transferKey = "${lastResult.first}${lastResult.second}|${klineDataProvider?.klineType ?: ""}"
        val indexMap = IndexCacheUtils.getIndexKlineDataSets(AppUtils.getApp())
        val tmpResults = ArrayList<FXTimeValue>()
        if (indexMap.isNotEmpty()) {
            indexMap.keys.forEachIndexed { _, market ->
                if (transferKey == market) {
                    val kDataSet = indexMap[market] ?: return@forEachIndexed
                    kDataSet.klines?.forEach {
                        // The timestamp is integer-divided by 1000. Field values other than 1, 2,
                        // 3, 4 and 6 yield 0f.
                        val time: Long = (it.timestamp / 1000)
                        val value = when (field) {
                            1 -> it.open
                            2 -> it.high
                            3 -> it.close
                            4 -> it.low
                            6 -> it.limitUp
                            else -> {
                                0f
                            }
                        }

                        tmpResults.add(FXTimeValue(time, value))
                    }
                }
            }
        }

        if (tmpResults.isNotEmpty()) {
            out.addAll(tmpResults)
        }

        return true
    }
}
