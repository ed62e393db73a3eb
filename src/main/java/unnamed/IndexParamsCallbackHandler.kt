/*
 * Answers index-engine callbacks for one stock by reading records from the index-params cache in
 * AppDatabaseManager and appending them to the output series. Before the lookup, a null marketId
 * falls back to 0 and a null code to an empty string. The list callback routes by funId, and the
 * scalar callback returns the market ID.
 */
package unnamed

import com.cyvivio.common.database.AppDatabaseManager
import com.fx.plusplus.FXTimeValue
import com.fx.plusplus.FXValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import com.fx.plusplus.KlineDataProvider
import net.valvarex.quote.chart.entity.IndexParamsCacheData
import org.json.JSONObject

class IndexParamsCallbackHandler(private val marketId: Int?, private val code: String?): IndexCallbackHandlerImpl() {

    /**
     * Only index values 11 through 18 load the cache, and any other index leaves values unchanged.
     * Each record appends one point at its timestamp; for example, index 12 adds getValue(12) for
     * every record.
     */
    private fun fillIndexValues(index: Int, values: MutableList<FXTimeValue>) {
        val list = when (index) {
            11, 12, 13,14,15,16,17,18 -> {
                AppDatabaseManager.getIndexParamsCache()?.load(marketId ?: 0, code ?: "") ?: mutableListOf()
            }
            else -> {
                mutableListOf()
            }
        }
        if (list.isNotEmpty()) {
            list.forEach {
                values.add(FXTimeValue(it.timestamp, it.getValue(index)))
            }
        }
    }

    private fun fillHotMoneyValues(index: Int, values: MutableList<FXTimeValue>) {
        val list: List<IndexParamsCacheData?> =
            AppDatabaseManager.getIndexParamsCache()?.load(marketId ?: 0, code ?: "") ?: mutableListOf()
        if (list.isNotEmpty()){
            list.forEach{
                // Here index is the funId. Each funId picks one record field, which is converted
                // to Float through its string form.
                val value = when (index) {
                    6 -> "${it!!.AvgRiseRate}".toFloat()
                    14 -> "${it!!.CoreBlockCount}".toFloat()
                    16 -> "${it!!.LimitUpCount}".toFloat()
                    19 -> "${it!!.HotMoneyNetAmtBuy}".toFloat()
                    20 ->  "${it!!.HotMoneyNetAmtSell}".toFloat()
                    else -> 0F
                }
                values.add(FXTimeValue(it!!.Time, value))
            }
        }

    }

    override fun <T> handleIndexCallback(indexName: String?, out: MutableList<FXTimeValue>, funId: Int, jsonParams: JSONObject, klineDataProvider: KlineDataProvider?): Boolean {
        // JSONObject.optInt returns 0 when "param" is missing or not numeric, and fillIndexValues
        // then adds nothing.
        val index = jsonParams.optInt("param")
        //回调数据
        when(funId){
            5 -> {
                fillIndexValues(index, out)
            }
            6, 14, 16, 19, 20 -> {
                fillHotMoneyValues(funId, out)
            }
        }
        // Returns true for every funId, including those that add nothing to out.
        return true
    }

    /**
     * 以整数形式返回市场ID
     */
    override fun <T> handleIndexCallback(indexName: String?, out: FXValue, funId: Int, jsonParams: JSONObject): Boolean {
        out.vt = 1
        out.i = marketId ?: 0
        return true
    }

}
