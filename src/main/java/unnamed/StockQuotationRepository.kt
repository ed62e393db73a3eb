/*
 * Adapts SymbolFinanceLoader calls onto a QuotationRequester, wrapping each listener, even a null
 * one, in a new CallbackProxy. Single-stock and list symbol loads both go through loadSymbols with
 * requestAll set to true.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.StockGroup
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.Symbol

/**
 * class StockQuotationRepository
 * 描述: 提供对实时行情的数据访问者
 *
 */
class StockQuotationRepository(private val model: QuotationRequester) : SymbolFinanceLoader {
    override fun loadFinance(stock: SimpleStock, listener: DataListCallback<Finance>?) {
        model.requestFinance(stock, CallbackProxy(listener))
    }

    override fun loadSymbol(stock: SimpleStock, listener: DataListCallback<Symbol>?) {
        // A one-element list, so a single stock reuses the batch path.
        val list: MutableList<SimpleStock> = ArrayList(1)
        list.add(stock)
        loadSymbols(list, true, listener)
    }

    override fun loadSymbols(
        list: List<SimpleStock>,
        requestAll: Boolean,
        listener: DataListCallback<Symbol>?
    ) {
        val p = StockGroup()
        p.stocks = list
        // True sets sortOrder to 1 and uses the range request. False uses the filter request and
        // leaves sortOrder at StockGroup's default.
        if (requestAll) {
            p.sortOrder = 1
            model.requestSymbolsByRange(p, CallbackProxy(listener))
        } else {
            model.requestSymbolsByFilter(p, CallbackProxy(listener))
        }
    }

    override fun loadSymbolList(list: List<SimpleStock>, listener: DataListCallback<Symbol>?) {
        loadSymbols(list, true, listener)
    }
}
