/*
 * Contract for searching symbols by market and keyword, or loading them by type and sort field,
 * with results delivered through callbacks.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.entity.Symbol

interface SymbolSearchService : BaseLoadable {

    fun searchSymbols(markets: IntArray, keyword: String, callback: DataListCallback<Symbol>?)

    fun loadSymbols(types: IntArray, sortField: String, callback: DataListCallback<Symbol>?)

}
