/*
 * Flattens every stock in every loaded watchlist group into one JSON array of code and market
 * objects, passes it to the supplied callback, then logs it.
 */
package unnamed

import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import org.json.JSONArray
import org.json.JSONObject

class GetOptionalStockCallback(
    private val callback: (JSONArray) -> Unit,
) : OptionalCallback {
    override fun onGroupsLoaded(list: List<NewOptionalGroup>, status: Int, msg: String?) {
        val array = JSONArray()
        // Stocks in more than one group are added again, and an empty group list yields an empty
        // array.
        for (group in list) {
            for (stock in group.stocks) {
                val jsonObject = JSONObject().apply {
                    put("code", stock.stockCode)
                    put("market", stock.marketCode)
                }
                array.put(jsonObject)
            }
        }
        callback.invoke(array)
        PrintUtils.debugLog.i("监听getOptionalStock:$array")
    }
}
