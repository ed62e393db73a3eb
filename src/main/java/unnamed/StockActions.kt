package unnamed

import com.cyvivio.app.main.market.quotation.SimpleStock

/**
 * What a stock screen asks its presenter (QuoteViewModel) to load: rise/flat/fall counts, finance
 * data, index rise/fall and the symbols of a stock.
 */
interface StockActions {
    fun loadUpDownNum(type: Int)

    fun loadFinance(stock: SimpleStock?)

    fun loadIndexUpDown(flag: Int)

    fun loadSymbols(stock: SimpleStock?, symbol: Boolean)
}
