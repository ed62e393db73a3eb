package unnamed

import com.cyvivio.common.database.entity.LHBFundsEntity
import com.cyvivio.common.remote.quote.LhbRepository
import com.cyvivio.common.remote.quote.QuoteLHBPluginApi
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Dragon-tiger list (LHB) data of a stock from the LHB plug-in server: the days the stock was on
 * the list with the seat funds of each day.
 */
class CartRepository {
    // Stays null when the plug-in API has no address yet; every request then gives no rows.
    private val remote by lazy { QuoteLHBPluginApi.api?.let { LhbRepository(it) } }

    suspend fun getLhbStocks(marketId: Int, code: String): List<LHBFundsEntity> {
        val result = remote?.fetchLhbFunds(marketId, code) ?: return emptyList()
        if (!result.isSuccess()) return emptyList()
        val body = result.getData() ?: return emptyList()
        val list = ArrayList<LHBFundsEntity>()
        try {
            for (record in records(Gson().toJson(body))) {
                val entity = LHBFundsEntity()
                entity.marketId = marketId
                entity.code = code
                entity.read(record)
                list.add(entity)
            }
        } catch (e: Exception) {
            AppLogger.e("CartRepository", "解析龙虎榜数据失败：$e")
        }
        return list
    }

    /** The records of the body: an array of objects, or {"fields":[...],"body":[[...],...]}. */
    private fun records(json: String): List<JSONObject> {
        val text = json.trim()
        if (text.startsWith("[")) {
            val array = JSONArray(text)
            return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
        }
        val root = JSONObject(text)
        val fields = root.optJSONArray("fields") ?: root.optJSONArray("Fields") ?: return listOf(root)
        val rows = root.optJSONArray("body") ?: root.optJSONArray("Body") ?: return emptyList()
        return (0 until rows.length()).mapNotNull { i ->
            val row = rows.optJSONArray(i) ?: return@mapNotNull null
            JSONObject().apply {
                for (f in 0 until minOf(fields.length(), row.length())) put(fields.getString(f), row.get(f))
            }
        }
    }
}
