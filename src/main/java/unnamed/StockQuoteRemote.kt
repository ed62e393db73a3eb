/*
 * A suspending contract for three quote lookups on SimpleStock values, each returning its payload
 * wrapped in QuotePluginResult, so callers must run inside a coroutine.
 */
package unnamed

import com.cyvivio.app.main.api.entity.SectorBlock
import com.cyvivio.app.main.market.entity.SymbolIncrement
import com.cyvivio.app.main.market.entity.UpEvenDownData
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.common.remote.entity.QuotePluginResult

interface StockQuoteRemote {
    /**
     * Takes an Int min and a Long date alongside the stock; this interface does not fix their
     * units.
     */
    suspend fun getUpEvenDownData(min: Int, date: Long, stock: SimpleStock): QuotePluginResult<UpEvenDownData>
    suspend fun getSymbolIncrements(stocks: List<SimpleStock>): QuotePluginResult<SymbolIncrement>
    suspend fun getSectorBlocks(stock: SimpleStock): QuotePluginResult<List<SectorBlock>>
}
