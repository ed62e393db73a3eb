/*
 * Implements StockQuoteRemote by passing each call's arguments unchanged to a single
 * QuoteRepository and returning its QuotePluginResult as it comes back.
 */
package unnamed

import com.cyvivio.app.main.api.entity.SectorBlock
import com.cyvivio.app.main.market.entity.SymbolIncrement
import com.cyvivio.app.main.market.entity.UpEvenDownData
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.common.remote.entity.QuotePluginResult

class StockQuotePlugin : StockQuoteRemote {

    /**
     * One repository is created per plugin instance at construction and shared by all three calls.
     */
    private val quoteService = QuoteRepository()

    override suspend fun getUpEvenDownData(
        subBlockType: Int,
        subBlockId: Long,
        stock: SimpleStock
    ): QuotePluginResult<UpEvenDownData> {
        return quoteService.fetchUpEvenDownData(subBlockType, subBlockId, stock)
    }

    override suspend fun getSymbolIncrements(stocks: List<SimpleStock>): QuotePluginResult<SymbolIncrement> {
        return quoteService.fetchSymbolIncrement(stocks)
    }

    override suspend fun getSectorBlocks(stock: SimpleStock): QuotePluginResult<List<SectorBlock>> {
        return quoteService.fetchSectorBlocks(stock)
    }

}
