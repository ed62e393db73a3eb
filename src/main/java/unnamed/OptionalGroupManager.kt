/*
 * Keeps a user's optional-stock groups in step with a server. Each edit goes out through a fresh
 * OptionalGroupService and changes the shared AccountStorage only when the server returns code 0.
 * Every edit except syncGroups then reports its result code to the callback. The sort methods find
 * a group in that storage, request ranked quotations for its stocks and build OptionalBean lists.
 * Those lists go to an OptionalDataListener and into a per-group cache that all instances share.
 */
package unnamed

import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.DhQuotation
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.optional.entity.AddOptionalParam
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import com.cyvivio.app.main.optional.entity.OptionalBean
import com.cyvivio.app.main.market.util.QuotationUtils
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.Quotation
import org.json.JSONArray

class OptionalGroupManager(
    var sessionCode: String,
    val callback: OptionalStockCallback?
) {

    // ── 本地分组缓存 ──────────────────────────────────────────────────
    val groups: MutableList<NewOptionalGroup>
        get() = service.getGroups().toMutableList()

    // ── 工具方法 ──────────────────────────────────────────────────────

    private fun buildRequest(): OptionalGroupService {
        // A new service is built for every call, so a changed sessionCode is picked up by the next
        // request.
        return OptionalGroupService(sessionCode, ThemeUtil.getChineseLanguageTag(ViewUtils2.getApp()))
    }

    /**
     * A missing quotation gives an empty name, while market and code still come from the caller.
     */
    private fun buildSymbol(marketId: Int, code: String, q: Quotation?): Symbol {
        return Symbol().also {
            it.market = marketId
            it.code = code
            it.name = q?.name ?: ""
        }
    }

    /**
     * "N" keeps the group's own stock order; any other value keeps the order the quotations
     * arrived in. The result replaces the cached list for the group before the listener is told.
     */
    private fun <T : Quotation> loadAndNotify(
        groupId: Int,
        sortValue: String?,
        data: List<T>,
        simpleStockList: List<SimpleStock>,
        listener: OptionalDataListener?
    ) {
        val beans = mutableListOf<OptionalBean>()
        if (sortValue == "N") {
            fillFromStocks(data, simpleStockList, beans)
        } else {
            fillFromQuotations(data, beans)
        }
        // The cache lives in the companion object, so every instance reads and overwrites the same
        // entry for a group id.
        optionalCache[groupId] = beans
        listener?.onDataLoaded(groupId, beans, false)
    }

    /** 直接从行情数据填充 OptionalBean */
    private fun <T : Quotation> fillFromQuotations(
        data: List<T>,
        beans: MutableList<OptionalBean>
    ) {
        for (q in data) {
            val bean = OptionalBean()
            bean.quotation = q
            bean.copyOnly(buildSymbol(q.marketId, q.code ?: "", q))
            beans.add(bean)
        }
    }

    /** 按自选股列表顺序填充，未匹配到行情的项 quotation 为空 */
    private fun <T : Quotation> fillFromStocks(
        data: List<T>,
        simpleStockList: List<SimpleStock>,
        beans: MutableList<OptionalBean>
    ) {
        for (stock in simpleStockList) {
            // This is a linear search for each stock. A stock with no matching market and code
            // still gets a bean, with a null quotation.
            val q = data.firstOrNull { it.marketId == stock.marketId && it.code == stock.code }
            val bean = OptionalBean()
            bean.quotation = q
            bean.copyOnly(buildSymbol(stock.marketId, stock.code ?: "", q))
            beans.add(bean)
        }
    }

    private fun requestRanking(group: NewOptionalGroup, listener: OptionalDataListener?, sortField: String, sortValue: String) {
        val stocks = group.stocks
        // An empty group fails at once and no request is sent.
        if (stocks.isEmpty()) {
            listener?.onFailed(group.id)
            return
        }
        // marketCode is parsed once for the market id and again to look up the exchange id.
        val simpleStockList = stocks.map {
            SimpleStock(
                Utils.getExchangeIdBy(NumberUtil.parseInt(it.marketCode)),
                NumberUtil.parseInt(it.marketCode),
                it.stockCode
            )
        }
        // "D" gives desc = false; any other value, "N" included, gives desc = true.
        val asc = sortValue == "D"
        // Adds one extra field name to the default quote fields.
        val fields = QuoteFieldUtils.defaultFields().map { it.field }.toMutableList().apply { add("shuang_zi") }
        // begin 0 and count equal to the stock count ask for the whole group in one page, e.g. 5
        // stocks gives 0..5.
        val sortParams = SortParams(desc = !asc, begin = 0, count = simpleStockList.size)

        ApiResponsibility.requestSymbolRanking(fields, simpleStockList, sortField, sortParams, object: Updatable<DhQuotation> {
            override fun onUpdateError(code: Int, msg: String?) {
                // On error, a non-empty cached list is shown again; with no cache the listener
                // only gets onLoading.
                val cache = optionalCache[group.id]
                if (!cache.isNullOrEmpty()) {
                    listener?.onDataLoaded(group.id, cache, false)
                } else {
                    listener?.onLoading(group.id)
                }
            }

            override fun onUpdateDataList(list: List<DhQuotation>, code: Int, msg: String?) {
                // An empty list sends nothing to the listener and leaves the cache unchanged.
                list?.let { data ->
                    if (data.isNotEmpty()) {
                        loadAndNotify(group.id, sortValue, data, simpleStockList, listener)
                    }
                }
            }

            override fun onUpdateEmptyList(msg: String?) {
                // The cache is set to an empty list, so a later error ends in onLoading, not in
                // stale data.
                optionalCache[group.id] = emptyList()
                listener?.onFailed(group.id)
            }
        })
    }

    // ── 自选股票 ──────────────────────────────────────────────────────

    /** 上移/下移组内排序 */
    fun addStocksAt(groupId: Int, list: List<com.cyvivio.app.main.market.quotation.SimpleStock>, start: Int, end: Int) {
        // Sends the group's new stock order; on success it moves the local entry from start to
        // end, then reports through onGroupRenamed.
        buildRequest().sortStocks(groupId, list.map { AddOptionalParam(groupId, it.marketId.toString(), it.code) }) { success, msg ->
            if (success == 0) {
                service.moveStockInGroup(groupId, start, end)
            }
            callback?.onGroupRenamed(success, msg)
        }
    }

    fun removeStock(groupId: Int, stock: com.cyvivio.app.main.market.quotation.SimpleStock) {
        // Sends setTopStock and, on success, moves the stock to the top of the local group.
        buildRequest().setTopStock(groupId, stock) { success, message ->
            if (success == 0) {
                service.moveStockToTop(groupId, stock)
            }
            callback?.onStockMoved(groupId, stock, success, message)
        }
    }

    /** 添加分组 */
    fun createGroup(groupName: String) {
        buildRequest().addGroup(groupName) { bean, success, message ->
            if (bean != null && success == 0) {
                // The new local group starts with an empty stock list.
                val group = NewOptionalGroup(bean.groupId, bean.groupName,
                    bean.customerId, bean.orderNo, bean.isDefault, ArrayList())
                service.addGroup(group)
            }
            callback?.onGroupAdded(groupName, bean, success, message)
        }
    }

    fun addStockByCode(groupId: Int, newMarketId: Int, stockCode: String) {
        addStocks(groupId, listOf(com.cyvivio.app.main.market.quotation.SimpleStock(newMarketId, stockCode)))
    }

    /** 添加股票到分组 */
    fun addStocks(groupId: Int, list: List<com.cyvivio.app.main.market.quotation.SimpleStock>) {
        buildRequest().addStock(list.map { AddOptionalParam(groupId, it.marketId.toString(), it.code) }, groupId) { beans, success, message ->
            if (success == 0 && beans.isNotEmpty()) {
                service.addStocks(groupId, beans)
            }
            callback?.onOptionalListFetched(beans, success, message)
        }
    }

    // ── 删除 / 更新操作 ───────────────────────────────────────────────

    fun deleteGroup(groupId: Int) {
        buildRequest().deleteGroup(groupId) { success, message ->
            if (success == 0) {
                service.deleteGroup(groupId)
            }
            callback?.onGroupDeleted(groupId, success, message)
        }
    }

    fun addStock(groupId: Int, stock: com.cyvivio.app.main.market.quotation.SimpleStock) {
        // Goes through removeStocks, so the stock is deleted from the group.
        removeStocks(groupId, arrayListOf(stock))
    }

    fun removeStocks(groupId: Int, list: List<com.cyvivio.app.main.market.quotation.SimpleStock>) {
        // Any id of zero or less becomes 0, e.g. -3 becomes 0. That value is used for the request,
        // the local delete and the callback.
        val gid = if (groupId <= 0) 0 else groupId
        buildRequest().deleteStock(gid, list.map { AddOptionalParam(gid, it.marketId.toString(), it.code) }) { success, msg ->
            if (success == 0) {
                service.deleteStocks(gid, list)
            }
            callback?.onOptionalStocksLoaded(gid, list, success, msg)
        }
    }

    fun deleteGroups(groupIds: String) {
        // Sends groupIds to sortGroups and passes only the result code and message to the
        // callback; local storage is not changed.
        buildRequest().sortGroups(groupIds) { success, msg ->
            callback?.onOptionalStocksCleared(success, msg)
        }
    }

    /** 移动自选股到另一个分组 */
    fun updateGroupStocks(
        sourceGroupId: Int,
        targetGroupId: Int,
        stocks: List<AddOptionalParam>) {
        buildRequest().moveStocks(sourceGroupId, targetGroupId, stocks) { success, message ->
            if (success == 0) {
                // The local move happens only after success; the callback gets a mutable copy of
                // stocks.
                service.moveStocksToGroup(sourceGroupId, targetGroupId, stocks)
            }
            callback?.onOptionalStocksAdded(sourceGroupId, targetGroupId, stocks.toMutableList(), success, message)
        }
    }

    /** 初始化自选列表 */
    fun syncGroups() {
        val request = buildRequest()
        request.queryGroups { result, code, msg ->
            if (code == 0 && result.isNotEmpty()) {
                // Each group's stock list is replaced in place with its distinctByKey result
                // before the groups are stored.
                for (newOptionalGroup in result) {
                    val stocks = newOptionalGroup.stocks
                    val distinctList = QuotationUtils.distinctByKey(stocks)
                    newOptionalGroup.stocks.clear()
                    newOptionalGroup.stocks.addAll(distinctList)
                }
                service.setGroups(result)
                // Nothing is stored or reported when the code is not 0 or the list is empty.
                callback?.onGroupsCreated(result.toMutableList(), 0, msg)
            }
        }
    }

    /** 修改自选分组名称 */
    fun renameGroup(groupId: Int, newGroupName: String) {
        buildRequest().renameGroup(groupId, newGroupName) { success, message ->
            if (success == 0) {
                service.renameGroup(groupId, newGroupName)
            }
            callback?.onStockGroupModified(groupId, newGroupName, success, message)
        }
    }

    fun sortGroupById(groupId: Int, listener: OptionalDataListener?, sortField: String, sortValue: String) {
        // Looks the group up with getGroupAt, not getGroup. A missing group returns without any
        // listener call.
        val group = service.getGroupAt(groupId) ?: return
        requestRanking(group, listener, sortField, sortValue)
    }

    fun sortGroupByName(groupId: Int, listener: OptionalDataListener?) {
        val group = service.getGroup(groupId) ?: return
        // Sorts by the name2 field with "N", which gives desc = true and fills the beans in the
        // group's stock order.
        requestRanking(group, listener, Field.name2.field, "N")
    }

    fun sortGroupByField(groupId: Int, listener: OptionalDataListener?, sortField: String, sortValue: String) {
        val group = service.getGroup(groupId) ?: return
        requestRanking(group, listener, sortField, sortValue)
    }

    /**
     * Shared by every instance: the sort cache and the AccountStorage that all edits and lookups
     * use.
     */
    companion object {
        // groupId -> List<OptionalBean> 内存缓存（专用于排序数据缓存）
        val optionalCache = mutableMapOf<Int, List<OptionalBean>>()

        // ── 分组数据 ────────────────────────────────────────────────────
        val service = AccountStorage()
        val emptyParams = AccountStorage.OptionalCache(JSONArray())
    }
}
