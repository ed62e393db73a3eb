/*
 * Reduces a DZSymbol to a SimpleStock holding only its market_id and code. Unlike
 * QueryStockByDerivativeMapper, it does not set exchangeId, which keeps its default.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZSymbol

import net.valvarex.quote.sdk.SimpleStock

/**
 * 有期权或权证的股票Mapper
 */
internal object HasDerivativeStockMapper : (DZSymbol) -> SimpleStock {
    override fun invoke(symbol: DZSymbol): SimpleStock {
        return SimpleStock(marketId = symbol.market_id, code = symbol.code)
    }
}
