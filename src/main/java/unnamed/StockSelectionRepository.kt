/*
 * Forwards suspend selection queries to two lazily created DhRemoteClient instances and returns
 * their Result unchanged. The StockApiFactory client serves AI stock selections. The AiApiFactory
 * client serves historical quotation selections.
 */
package unnamed

import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.DhRemoteClient

class StockSelectionRepository {

    /**
     * Each client is built on the first call to its query, not when the repository is constructed.
     */
    private val stockApiLazy = lazy(StockApiFactory())
    private val stockApi: DhRemoteClient by stockApiLazy

    private val aiApiLazy = lazy(AiApiFactory())
    private val aiApi: DhRemoteClient by aiApiLazy

    var lastQuery = ""

    suspend fun selectAiStocks(page: Pair<String, String>?, sort: SortParams, q: Int?): Result<List<AiStockSelection>> {
        return stockApi.queryAiStockHistoricalSelection(page, sort, q)
    }

    suspend fun queryQuotations(
        page: Int, pageSize: Int, sort: Pair<Long, Long>?
    ): Result<List<MasterQuotationBean>> {
        // The trailing lambda receives a string from the client and stores it in lastQuery,
        // replacing any earlier value.
        return aiApi.queryHistoricalSelection(userId = null, page, pageSize, sort) {
            lastQuery = it
        }
    }
}
