/*
 * Answers index callbacks from the stored funds entities of one market and code. For each entity,
 * it appends one FXTimeValue keyed by utcTime. handleIndexCallback checks the params and picks a
 * data type, and getLhbValue maps that type to one entity field. Once "param" is present, the
 * callback returns true, even when nothing was added.
 */
package unnamed

import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.common.database.entity.LHBFundsEntity
import com.fx.plusplus.FXTimeValue
import com.fx.plusplus.IndexCallbackHandlerImpl
import com.fx.plusplus.KlineDataProvider
import org.json.JSONObject

class LhbIndexCallbackHandler(
    private val market: Int?,
    private val code: String?
) : IndexCallbackHandlerImpl() {

    override fun <T : Any?> handleIndexCallback(
        indexName: String?,
        out: MutableList<FXTimeValue>,
        funId: Int,
        jsonParams: JSONObject,
        klineDataProvider: KlineDataProvider?
    ): Boolean {
        // The check runs before funId is looked at, so even funId 19 or 20, which never read
        // "param", throw without it.
        if (!jsonParams.has("param")) {
            throw Exception("获取龙虎榜数据异常，没有param参数")
        }
        val dao = AppDatabaseManager.getLhbFundsDao()
        // A null market becomes 0 and a null code falls back to an empty string. A null dao gives
        // an empty list, so nothing is appended.
        val fundsList = dao?.queryFunds(market ?: 0, code ?: "") ?: emptyList()
        // Types 19 and 20 are taken from funId itself; any other type is read from "param".
        val dataType = if (funId == 19 || funId == 20) funId else jsonParams.getInt("param")
        if (fundsList.isNotEmpty()) {
            fundsList.forEach { entity ->
                val value = getLhbValue(dataType, entity)
                out.add(FXTimeValue(entity.utcTime, value))
            }
        } else {
            PrintUtils.debugLog.d("龙虎榜", "缓存为空")
        }
        return true
    }

    private fun getLhbValue(type: Int, entity: LHBFundsEntity): Float {
        // Unknown types, and NaN amounts, leave the value at 0. For example, type 7, or type 19
        // with a NaN yzBuyAmount, yields 0.
        var value = 0f
        when (type) {
            19 -> {
                if (!entity.yzBuyAmount.isNaN()) value = entity.yzBuyAmount.toFloat()
            }
            20 -> {
                if (!entity.yzSellAmount.isNaN()) value = entity.yzSellAmount.toFloat()
            }
            0 -> {
                if (!entity.xwBuyAmount.isNaN()) value = entity.xwBuyAmount.toFloat()
            }
            1 -> {
                if (!entity.xwSellAmount.isNaN()) value = entity.xwSellAmount.toFloat()
            }
            2 -> {
                // The count-style fields (types 2, 5 and 6) are turned into strings and parsed
                // with NumberFormats. They get no NaN check.
                value = NumberFormats.parseFloat(entity.days.toString()).toFloat()
            }
            3 -> {
                if (!entity.orgBuy.isNaN()) value = entity.orgBuy.toFloat()
            }
            4 -> {
                if (!entity.orgSell.isNaN()) value = entity.orgSell.toFloat()
            }
            5 -> {
                value = NumberFormats.parseFloat(entity.orgBuyCount.toString()).toFloat()
            }
            6 -> {
                value = NumberFormats.parseFloat(entity.orgSellCount.toString()).toFloat()
            }
        }
        // The log line formats entity.time multiplied by 1000 with the yyyyMMdd pattern.
        PrintUtils.debugLog.d(
            "index_callback",
            "getLhbDataValueBy(type=$type, value=$value, time=" +
                DateTimeUtils.formatWithPattern(entity.time * 1000, "yyyyMMdd") + ")"
        )
        return value
    }
}
