/*
 * Gson wrapper mapping the JSON "symbol" array to a list of Symbol entries.
 */
package com.cyvivio.app.main.market.entity

import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.google.gson.annotations.SerializedName

data class SymbolResult(
        @SerializedName("symbol")
        var symbol: List<Symbol>
)
