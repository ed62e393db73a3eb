/*
 * Turns symbol searches into calls to QuotationRequester.requestSymbolList, wrapping the caller's
 * listener in CallbackProxy.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.entity.Symbol

class SymbolSearchServiceImpl(private val model: QuotationRequester) : SymbolSearchService {

    /**
     * 查询品种信息列表
     */
    fun querySymbol(markets: IntArray, code: String, tradeCode: String, name: String, listener: DataListCallback<Symbol>?) {
        model.requestSymbolList(markets, code, tradeCode, name, CallbackProxy(listener))
    }

    /**
     * 查询品种信息列表
     */
    override fun searchSymbols(markets: IntArray, name: String, listener: DataListCallback<Symbol>?) {
        // Passes the search text as code, trade code and name alike. loadSymbols builds the
        // identical call from its code argument.
        querySymbol(markets, name, name, name, listener)
    }

    /**
     * 根据代码查询品种信息列表
     * @param code 代码
     */
    override fun loadSymbols(markets: IntArray, code: String, listener: DataListCallback<Symbol>?) {
        querySymbol(markets, code, code, code, listener)
    }
}
