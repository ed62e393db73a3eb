package com.cyvivio.app.main.market.quotation

import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.Symbol

/**
 * Gives the pages of a stock the symbol shown now and its finance data.
 */
interface SymbolDataProvider {
    fun getCurrentSymbol(): Symbol?

    fun getFinance(): Finance?
}
