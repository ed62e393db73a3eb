/*
 * Wraps quote-client queries as suspend functions that return QuotePluginResult values. Each
 * method passes its arguments unchanged to one call on quoteClient, which comes from
 * QuoteClientHolder. When quoteClient is null, the method returns a newly built QuotePluginResult
 * instead of failing, so callers always receive a result object. Nothing is cached or kept between
 * calls.
 */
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

class QuoteRepository : QuoteClientHolder() {
    /**
     * Codes, time, flags and the paging values go to getChooseStocks in the same order they
     * arrive.
     */
    suspend fun fetchChooseStock(codes: Array<Long>, time: Long, flags: Int, requestCount: Int, page: Int, pageCount: Int): QuotePluginResult<ChooseStockData> {
        return quoteClient?.getChooseStocks(codes, time, flags, requestCount, page, pageCount) ?: QuotePluginResult()
    }

    /**
     * Forwards to getCommodityFundFlow, so the fetch name and the client method name differ here.
     */
    suspend fun fetchCommodityMoneyFlow(stocks: List<SimpleStock>, flags: Int): QuotePluginResult<List<CommodityMoneyFlow>> {
        return quoteClient?.getCommodityFundFlow(stocks, flags) ?: QuotePluginResult()
    }

    suspend fun fetchSymbolIncrement(stocks: List<SimpleStock>): QuotePluginResult<SymbolIncrement> {
        return quoteClient?.getSymbolIncrement(stocks) ?: QuotePluginResult()
    }

    suspend fun fetchIndexParams(marketId: Int, index: String, startTime: Long, endTime: Long): QuotePluginResult<List<IndexParamsCacheData>> {
        return quoteClient?.getIndexParams(marketId, index, startTime, endTime) ?: QuotePluginResult()
    }

    suspend fun fetchDragonTigerList(marketId: Int, code: String): QuotePluginResult<List<DragonTigerStock>> {
        return quoteClient?.getDragonTigerList(marketId, code) ?: QuotePluginResult()
    }

    /**
     * Forwards to getRiseFallNum, passing type, time and stock in that order.
     */
    suspend fun fetchUpEvenDownData(type: Int, time: Long, stock: SimpleStock): QuotePluginResult<UpEvenDownData> {
        return quoteClient?.getRiseFallNum(type, time, stock) ?: QuotePluginResult()
    }

    suspend fun fetchSectorBlocks(stock: SimpleStock): QuotePluginResult<List<SectorBlock>> {
        return quoteClient?.getSectorBlocks(stock) ?: QuotePluginResult()
    }
}
