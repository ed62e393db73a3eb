/*
 * Wraps a lazily created remote client for market selection and core hotspot queries, adding
 * per-user type filtering and sort translation. The selected wisdom-type ids are read again from
 * the account's saved JSON on every query that needs them. Sort parameters become a field and
 * order pair before they reach the remote. Most calls return the remote Result directly, but the
 * core hotspot list reports through a callback and retries failed requests.
 */
package unnamed

import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.entity.CoreHotspot
import com.cyvivio.app.main.api.entity.CoreHotspotRecentDayBean
import com.cyvivio.app.main.api.entity.SmartInvestmentSelectionEntity
import com.cyvivio.app.main.api.model.CoreHotspotResp
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.corehotspot.entity.AiSelectedBlockFilterBean
import com.cyvivio.app.main.market.corehotspot.entity.AiStockClassBean
import com.cyvivio.app.main.market.corehotspot.entity.BlockCoreHotspotBean
import com.cyvivio.app.main.market.dh.entity.WisdomSelectDate
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.user.bean.WisdomSelectTypeBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import com.cyvivio.util.ResponseParser
import java.util.Locale

class WisdomRepository {

    /**
     * The client is built on the first use of remote, not when the repository is constructed.
     */
    private val apiLazy = lazy { DhRemoteClient(DhApi.getDefaultApi()) }
    private val remote by apiLazy

    private fun loadWisdomTypeIds(): List<Int> {
        val context = ViewUtils2.getApp()
        // The key includes the user account, so each account keeps its own saved selection.
        val key = "wisdom_select_type_${UserSessionStore.getUserAccount(context)}"
        val json = ChartSettings.getString(context, key, "wisdom_select_type", "[]")
        // Malformed JSON and a null parse result both fall back to an empty list, so the query is
        // sent with no ids.
        val list = try {
            JsonUtils.fromJson<MutableList<WisdomSelectTypeBean>>(json, WisdomSelectTypeListToken().type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        // Entries without an id become -1 instead of being dropped, so the list keeps one element
        // per saved entry.
        return list.map { it.id ?: -1 }
    }

    suspend fun queryWisdomSelectDates(
        wisdomCode: String,
        market: String
    ): Result<List<WisdomSelectDate>> {


        val list = loadWisdomTypeIds()

        return remote.queryWisdomSelectDates(wisdomCode, market, list)

    }

    suspend fun querySmartInvestmentSelections(
        date: String,
        sortParams: SortParams
    ): Result<List<SmartInvestmentSelectionEntity>> {
        val list = loadWisdomTypeIds()
        val params = buildSortPair(sortParams)
        return remote.querySmartInvestmentSelection(
            date, params.first, params.second, list
        )
    }

    suspend fun queryCoreHotspotRecentDay(
        dateCount: Int,
        sortParams: SortParams
    ): Result<List<CoreHotspotRecentDayBean>> {
        return remote.queryCoreHotspotRecentDay(dateCount, sortParams)
    }

    suspend fun queryCoreHotspotList(
        date: String? = "0",
        sortParams: SortParams = SortParams(),
        callback: (List<CoreHotspot>) -> Unit,
        retry: Int = 3
    ) {
        val coreHotspotListResult = remote.queryCoreHotspotList(date, sortParams)
        if (coreHotspotListResult.isSuccess()) {
            // 成功
            coreHotspotListResult.getData()?.let { result ->
                callback(ResponseParser.parseDataList(result, CoreHotspotResp::class.java))
            } ?: kotlin.run {
                callback(emptyList())
            }
        } else {
            // Retries recursively: with the default of 3, up to four requests are made before the
            // callback receives an empty list.
            if (retry > 0) {
                queryCoreHotspotList(date, sortParams, callback, retry - 1)
            } else {
                callback(emptyList())
            }
        }
    }

    suspend fun queryCoreHotspotBlocks(
        simpleStock: SimpleStock,
        date: String?
    ): Result<List<BlockCoreHotspotBean>> {
        return remote.queryCoreHotspotBlocks(simpleStock, date)
    }


    suspend fun queryAiSelectionAllBlocks(
        date: String,
        blockCode: String
    ): Result<List<AiSelectedBlockFilterBean>> {
        return remote.queryAiSelectionAllBlocks(date, blockCode)
    }

    suspend fun queryAiStockTypeList(): Result<List<AiStockClassBean>> {
        return remote.queryAiStockTypes()
    }

    suspend fun queryAiStockTypeStockList(
        date: Int,
        selectorID: String,
        sortParams: SortParams,
        keyword: String,
        favor: MutableList<String>
    ): Result<List<AiStockSelection>> {
        val pair = buildSortPair(sortParams)
        return remote.queryAiStockTypeStockList(
            selectorID, date, pair.first, pair.second, keyword, favor
        )
    }

    suspend fun queryAiMonitorPool(
        date: Int,
        selectorID: String,
        sortParams: SortParams,
        keyword: String,
        favor: MutableList<String>
    ): Result<List<AiStockSelection>> {
        val pair = buildSortPair(sortParams)
        return remote.queryAiMonitorPool(
            selectorID, date, pair.first, pair.second, keyword, favor
        )
    }

    private fun buildSortPair(sortParams: SortParams): Pair<String, String> {
        // For example, "change_rate" becomes "changeRate", "price" is mapped to "dayPrice", and a
        // null field becomes an empty string.
        val field = if (sortParams.sort_field == "price") "dayPrice" else sortParams.sort_field.orEmpty().toCamelCase()
        val order = if (sortParams.desc) "desc" else "asc"
        return field to order
    }
    /**
     * Each underscore and the character after it are replaced by that character upper-cased in the
     * default locale. A trailing underscore has no following character, so it stays.
     */
    private fun String.toCamelCase(): String =
        replace("_(.)".toRegex()) { it.groupValues[1].uppercase(Locale.getDefault()) }

}
