/*
 * Declares a loadable contract for stock symbol and finance data: single, batch and list symbol
 * lookups plus per-stock finance data, each answering through a nullable DataListCallback instead
 * of a return value.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.Symbol

/**
 * 个股代码与财务数据的加载
 */
interface SymbolFinanceLoader : BaseLoadable{
    fun loadSymbol(stock: SimpleStock, listener: DataListCallback<Symbol>?)

    fun loadSymbols(stocks: List<SimpleStock>, isNMarket: Boolean, listener: DataListCallback<Symbol>?)

    fun loadSymbolList(stocks: List<SimpleStock>, listener: DataListCallback<Symbol>?)

    fun loadFinance(forStock: SimpleStock, listener: DataListCallback<Finance>?)

}
