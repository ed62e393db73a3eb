/*
 * Sends each stock-group and group-stock operation as a JSON POST to a gateway path, then turns
 * the reply into a plain Kotlin callback. Every request body repeats sessionCode and language, and
 * baseParams sends sessionCode again through postJsonWithHeaders. Stock lists are encoded by
 * buildStockArray. addStock, moveStocks and postGroupStocks reject an empty list locally with
 * -2018 before any request is made. Most replies go to a small listener class, while addStock
 * parses and deduplicates the returned beans inline.
 */
package unnamed

import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.optional.entity.AddGroupResult
import com.cyvivio.app.main.optional.entity.AddOptionalParam
import com.cyvivio.app.main.optional.entity.NewOptionalBean
import com.cyvivio.app.main.optional.entity.NewOptionalGroup

import org.json.JSONArray
import org.json.JSONObject

/**
 * 自选服务接口
 */
class OptionalGroupService(
    private var sessionCode: String,
    private var language: String
) {

    /**
     * Built once when the service is created, so it holds the sessionCode value from construction
     * time, not any later value.
     */
    private val baseParams = mutableMapOf<String, String>().apply {
        put("sessionCode", sessionCode)
    }

    /** 添加自选分组 */
    fun addGroup(groupName: String, callback: (result: AddGroupResult?, retCode: Int, msg: String?) -> Unit) {
        val params = JsonParams().apply {
            putString("sessionCode", sessionCode)
            putString("language", language)
            putString("name", groupName)
        }
        // The parsed AddGroupResult, or null on error, reaches the caller through
        // AddGroupCallback.
        HttpUtils.postJsonWithHeaders(buildUrl("/self/addGroup"), params.json, baseParams, AddGroupCallback(callback))
    }

    /** 删除自选分组 */
    fun deleteGroup(id: Int, callback: (retCode: Int, msg: String?) -> Unit) {
        val params = JsonParams().apply {
            putString("sessionCode", sessionCode)
            putString("language", language)
            putInt("id", id)
        }
        HttpUtils.postJsonWithHeaders(buildUrl("/self/delGroup"), params.json, baseParams, DeleteGroupCallback(callback))
    }

    /** 修改自选分组名 */
    fun renameGroup(id: Int, newGroupName: String, callback: (retCode: Int, msg: String?) -> Unit) {
        val params = JsonParams().apply {
            putString("sessionCode", sessionCode)
            putString("language", language)
            putInt("id", id)
            putString("name", newGroupName)
        }
        HttpUtils.postJsonWithHeaders(buildUrl("/self/modifyGroup"), params.json, baseParams, RenameGroupCallback(callback))
    }

    /** 自选分组排序 */
    fun sortGroups(groupIds: String, callback: (retCode: Int, msg: String?) -> Unit) {
        val params = JsonParams().apply {
            putString("sessionCode", sessionCode)
            putString("language", language)
            // groupIds is sent as one string exactly as given; this class neither splits nor
            // checks it.
            putString("ids", groupIds)
        }
        HttpUtils.postJsonWithHeaders(buildUrl("/self/sortGroup"), params.json, baseParams, SortGroupsCallback(callback))
    }

    /** 查询自选分组 */
    fun queryGroups(callback: (groups: List<NewOptionalGroup>, retCode: Int, msg: String) -> Unit) {
        val params = JsonParams().apply {
            putString("sessionCode", sessionCode)
            putString("language", language)
        }
        // Before calling back, QueryGroupsCallback also broadcasts and saves the raw group array.
        HttpUtils.postJsonWithHeaders(buildUrl("/self/queryGroup"), params.json, baseParams, QueryGroupsCallback(callback))
    }

    /** 自选分组中添加股票 */
    fun addStock(
        list: List<AddOptionalParam>,
        groupId: Int,
        callback: (beans: List<NewOptionalBean>, retCode: Int, msg: String?) -> Unit
    ) {
        // Checking here keeps buildStockArray from returning null and reports -2018 at once,
        // without a request.
        if (list.isEmpty()) {
            callback(emptyList(), -2018, "Param is empty")
            return
        }
        val params = JsonParams().apply {
            putString("sessionCode", sessionCode)
            putString("language", language)
            putInt("groupId", groupId)
            // This endpoint takes marketCode/stockCode keys, unlike the market/code defaults used
            // for move, delete and sort.
            putObject("stocks", buildStockArray(list, "marketCode", "stockCode"))
        }
        HttpUtils.postJsonWithHeaders(buildUrl("/self/addStock"), params.json, baseParams, object : JsonResponseListener() {
            override fun onSuccessCode(response: JSONObject?) {
                try {
                    // A null response throws here, and the catch reports an empty list with the
                    // server's code and message.
                    var result = JsonUtils.parseList(response!!.optJSONArray("data"), NewOptionalBean::class.java)
                    // Rows repeating the same market, stock and group are dropped, and the first
                    // of each is kept.
                    result = distinctByKeys(result, NewOptionalBean::marketCode, NewOptionalBean::stockCode, NewOptionalBean::groupId)
                    // An empty result is forced into the catch, so the caller gets emptyList for
                    // both failure and no data.
                    if (result.isEmpty()) {
                        throw RuntimeException()
                    }
                    callback(result, code, message)
                } catch (e: Exception) {
                    callback(emptyList(), code, message)
                }
            }

            override fun onErrorCode(code: Int, msg: String?) {
                callback(emptyList(), code, msg)
            }
        })
    }

    /** 自选分组中删除股票 */
    fun deleteStock(groupId: Int, list: List<AddOptionalParam>, callback: (retCode: Int, msg: String?) -> Unit) {
        // Delete and sort both go through postGroupStocks, so they share the body layout and
        // DeleteStockCallback.
        postGroupStocks(groupId, list, "/self/delStock", callback)
    }

    /** 自选分组中股票移动 */
    fun moveStocks(
        groupId: Int,
        newGroupId: Int,
        stocks: List<AddOptionalParam>,
        callback: (retCode: Int, msg: String?) -> Unit
    ) {
        if (stocks.isEmpty()) {
            callback(-2018, "Param is empty")
            return
        }
        val params = JsonParams().apply {
            putString("sessionCode", sessionCode)
            putString("language", language)
            putInt("groupId", groupId)
            putInt("newGroupId", newGroupId)
            // Both the source and target group ids are sent, and the stock array uses the default
            // market/code keys.
            putObject("stocks", buildStockArray(stocks))
        }
        HttpUtils.postJsonWithHeaders(
            buildUrl("/self/stockMoveGroup"),
            params.json,
            baseParams,
            MoveStocksCallback(callback)
        )
    }

    /** 股票置顶 */
    fun setTopStock(groupId: Int, stock: SimpleStock, callback: (retCode: Int, msg: String?) -> Unit) {
        val params = JsonParams().apply {
            putString("sessionCode", sessionCode)
            putString("language", language)
            putInt("groupId", groupId)
            // The single stock is sent as flat market and code fields, taking marketId directly
            // instead of parsing a string.
            putInt("market", stock.marketId)
            putString("code", stock.code)
        }
        HttpUtils.postJsonWithHeaders(buildUrl("/self/topStock"), params.json, baseParams, TopStockCallback(callback))
    }

    /** 排序股票 */
    fun sortStocks(groupId: Int, list: List<AddOptionalParam>, callback: (retCode: Int, msg: String?) -> Unit) {
        postGroupStocks(groupId, list, "/self/sortStock", callback)
    }

    /**
     * 去重
     */
    fun <T> distinctByKeys(
        list: List<T>,
        marketIdSelector: (T) -> Any?,
        codeSelector: (T) -> Any?,
        groupIdSelector: (T) -> Any?,
    ): List<T> {
        // Holds every key triple seen so far during this one call; it is not shared between calls.
        val seen = HashSet<Triple<Any?, Any?, Any?>>()
        return list.filter { item ->
            val marketId = marketIdSelector(item)
            val code = codeSelector(item)
            val groupId = groupIdSelector(item)
            // HashSet.add returns false for a triple already present, so filter keeps only first
            // occurrences in their original order; for (1,"A",5), (1,"A",5), (1,"A",6) the first
            // and third are kept.
            seen.add(Triple(marketId, code, groupId))
        }
    }

    /**
     * 构建股票列表参数
     */
    private fun buildStockArray(list: List<AddOptionalParam>, marketKey: String = "market", codeKey: String = "code"): JSONArray? {
        // An empty input gives null rather than an empty array; every caller in this class checks
        // isEmpty before calling.
        if (list.isNotEmpty()) {
            val stocks = JSONArray()
            list.forEach { stock ->
                val stockJson = JsonParams().apply {
                    // marketCode is converted with StringUtils.parseInt before being written as an
                    // int field.
                    putInt(marketKey, StringUtils.parseInt(stock.marketCode))
                    putString(codeKey, stock.stockCode)
                }
                stocks.put(stockJson.json)
            }
            return stocks
        }
        return null
    }

    private fun postGroupStocks(groupId: Int, list: List<AddOptionalParam>, path: String, callback: (retCode: Int, msg: String?) -> Unit) {
        // An empty list is reported through the callback as -2018, and nothing is sent.
        if (list.isEmpty()) {
            callback(-2018, "Param is empty")
        } else {
            val params = JsonParams().apply {
                putString("sessionCode", sessionCode)
                putString("language", language)
                putInt("groupId", groupId)
                putObject("stocks", buildStockArray(list))
            }
            HttpUtils.postJsonWithHeaders(buildUrl(path), params.json, baseParams, DeleteStockCallback(callback))
        }
    }

    private fun buildUrl(path: String): String {
        // Every path passed in begins with "/", and it is appended directly to the gateway URL.
        return AppConfig.getGatewayUrl() + path
    }
}
