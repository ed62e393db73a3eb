/*
 * Fetches market quote data for callers and returns it as Result objects. Master-stock quotations
 * go through a primary remote client that is created lazily. Limit-up/down rankings use the
 * inherited quoteClient, and the ranking result is re-serialized to JSON so ParserUtils can turn
 * it into a Quotation list.
 */
package unnamed

import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.ParserUtils
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.entity.Quotation

/**
 * 行情数据相关的统一数据入口
 */
class MarketQuoteRepository : QuoteClientHolder() {

    /**
     * Created on first access and then reused by both master-quotation fetches.
     */
    private val primaryClient: DhRemoteClient by lazy { DhRemoteClient(DhApi.getPrimaryApi()) }

    private val secondaryClient: DhRemoteClient by lazy { DhRemoteClient(DhApi.getSecondaryApi()) }

    suspend fun fetchMasterQuotationsByIds(token: String, ids: List<Int>?): Result<List<MasterQuotationBean>>{
        return primaryClient.queryNewMasterStocks(token, ids)
    }

    suspend fun fetchLimitUpDownQuotes(
        fields: List<Field>,
        stocks: List<SimpleStock>,
        p: SortParams
    ): Result<List<Quotation>> {
        // A new Result is built on each call and is always returned, filled either from the
        // ranking or as a failure.
        val data = com.cyvivio.app.main.user.model.Result<List<Quotation>>()
        // If quoteClient is null, result is null too, so the call falls through to the failure
        // branch.
        val result = quoteClient?.getSymbolRanking(fields, stocks, p)
        if (result != null && result.isSuccess()) {
            // The ranking is converted back to JSON because parseQuotations reads JSON. A null
            // code from the ranking becomes 0.
            JsonUtils.beanToJson(result).run {
                data.data = ParserUtils.parseQuotations(this)
                data.code = result.code ?: 0
                data.message = result.msg
            }
        } else {
            // Failure shape: an empty list, code -1 and an empty message, so callers can tell it
            // apart from a success with code 0.
            data.data = ArrayList()
            data.code = -1
            data.message = ""
        }
        return data
    }

    suspend fun fetchMasterQuotations(token: String): Result<List<MasterQuotationBean>> {
        return primaryClient.queryNewMasterStocks(token, null)
    }

}
