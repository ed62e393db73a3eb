/*
 * Resolves an instrument's symbol type: from the first returned quotation when there is one,
 * otherwise from Utils.getSymbolType on the stock's market id.
 */
package net.valvarex.quote.sdk

import net.valvarex.quote.sdk.entity.Quotation

class SymbolTypeCallback(private val result: Callback<SymbolType>?, private val stock: SimpleStock) :
    UpdateAdapter<Quotation>() {

    /**
     * Fallback path; empty data and empty-list events report code -1, while errors pass their own
     * code.
     */
    private fun callback(code: Int) {
        val symbolType = Utils.getSymbolType(stock.marketId, null, 0)
        result?.let { it.callback(symbolType, code, symbolType.toString()) }
    }

    override fun onUpdateDataList(data: List<Quotation>, code: Int, message: String?) {
        if (data.isNullOrEmpty()) {
            callback(-1)
        } else {
            // Only the first quotation counts, and the code is forced to 0.
            val resultSymbolType = data[0].symbolType
            result?.let {
                it.callback(
                    resultSymbolType,
                    0,
                    resultSymbolType.toString()
                )
            }
        }
    }

    override fun onUpdateError(error: Int, message: String?) {
        callback(error)
    }

    override fun onUpdateEmptyList(message: String?) {
        callback(-1)
    }
}
