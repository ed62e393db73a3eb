package com.cyvivio.app.main.market.util

import android.content.Context
import com.cyvivio.app.main.market.quotation.entity.Symbol

/**
 * Texts shown for a symbol.
 */
object SymbolTextUtils {
    /** Title of a stock page: the symbol's name in the language of the theme, "--" without a symbol. */
    @JvmStatic
    fun getTitle(context: Context?, symbol: Symbol?): String =
        QuotationUtils.getDisplayName(context, symbol)
}
