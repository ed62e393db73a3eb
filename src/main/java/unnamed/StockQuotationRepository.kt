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
class StockQuotationRepository(private val model: QuotationRequester) : Request2 {
    override fun fetchFinance(stock: SimpleStock, listener: DataListener<Finance?>?) {
        model.requestFinance(stock, CallbackProxy(listener))
    }

    override fun fetchSymbol(stock: SimpleStock, listener: DataListener<Symbol?>?) {
        // A single stock is sent as a one-element list through the full-range path.
        val list: MutableList<SimpleStock> = ArrayList(1)
        list.add(stock)
        fetchSymbols(list, true, listener)
    }

    override fun fetchSymbols(
        list: List<SimpleStock>,
        requestAll: Boolean,
        listener: DataListener<Symbol?>?
    ) {
        // Only the range request sets sortOrder to 1. The filter request leaves StockGroup's
        // default.
        val p = StockGroup()
        p.stocks = list
        if (requestAll) {
            p.sortOrder = 1
            model.requestSymbolsByRange(p, CallbackProxy(listener))
        } else {
            model.requestSymbolsByFilter(p, CallbackProxy(listener))
        }
    }

    override fun fetchSymbolList(list: List<SimpleStock>, listener: DataListener<Symbol?>?) {
        // Always takes the range request, never the filter request.
        fetchSymbols(list, true, listener)
    }
}
