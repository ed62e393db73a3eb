package unnamed

import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.Symbol

/**
 * A page that takes quote pushes for its stock and gives its children the current symbol and
 * finance data.
 */
interface QuotePushCallback {
    fun onQuoteListPush(list: List<Symbol>?)

    fun getSymbol(): Symbol

    fun getFinance(): Finance
}
