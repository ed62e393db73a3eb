package unnamed

import com.cyvivio.app.main.api.entity.DragonTigerStock
import com.cyvivio.app.main.api.entity.SectorBlock
import com.cyvivio.app.main.market.entity.SymbolIncrement
import com.cyvivio.app.main.market.entity.UpEvenDownData
import com.cyvivio.app.main.market.feature.entity.ChooseStockData
import com.cyvivio.app.main.market.feature.entity.CommodityMoneyFlow
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.common.remote.entity.QuotePluginResult
import net.valvarex.quote.chart.entity.IndexParamsCacheData

/**
 * Every fetch returns a default-constructed QuotePluginResult when quoteClient is null, so callers
 * always get a non-null result and never see an exception for a missing client.
 */
class QuoteRepository : QuoteClientHolder() {
    suspend fun fetchChooseStock(codes: Array<Long>, time: Long, flags: Int, requestCount: Int, page: Int, pageCount: Int): QuotePluginResult<ChooseStockData> {
        // Arguments go to the client unchanged. This call also applies to the null-client fallback
        // used by every method below.
        val queue = quoteClient?.getChooseStocks(codes, time, flags, requestCount, page, pageCount) ?: QuotePluginResult()
        return queue
    }

    suspend fun fetchCommodityMoneyFlow(stocks: List<SimpleStock>, flags: Int): QuotePluginResult<List<CommodityMoneyFlow>> {
        val queue = quoteClient?.getCommodityFundFlow(stocks, flags) ?: QuotePluginResult()
        return queue
    }

    suspend fun fetchSymbolIncrement(stocks: List<SimpleStock>): QuotePluginResult<SymbolIncrement> {
        val queue = quoteClient?.getSymbolIncrement(stocks) ?: QuotePluginResult()
        return queue
    }

    suspend fun fetchIndexParams(param: Int, index: String, startTime: Long, endTime: Long): QuotePluginResult<List<IndexParamsCacheData>> {
        val queue = quoteClient?.getIndexParams(param, index, startTime, endTime) ?: QuotePluginResult()
        return queue
    }

    /**
     * The result type allows a null list and null entries, so callers must handle both.
     */
    suspend fun fetchDragonTigerList(param: Int, string: String): QuotePluginResult<List<DragonTigerStock>> {
        val queue = quoteClient?.getDragonTigerList(param, string) ?: QuotePluginResult()
        return queue
    }

    suspend fun fetchUpEvenDownData(type: Int, time: Long, stock: SimpleStock): QuotePluginResult<UpEvenDownData> {
        val queue = quoteClient?.getRiseFallNum(type, time, stock) ?: QuotePluginResult()
        return queue
    }

    suspend fun fetchSectorBlocks(stock: SimpleStock): QuotePluginResult<List<SectorBlock>> {
        val queue = quoteClient?.getSectorBlocks(stock) ?: QuotePluginResult()
        return queue
    }
}
