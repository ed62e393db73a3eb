package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZSymbol

import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.Utils

internal object QueryStockByDerivativeMapper : (DZSymbol) -> SimpleStock {
    override fun invoke(futureExTime: DZSymbol): SimpleStock {
        // marketId is derived from market_id by Utils.getExchangeIdBy, while subMarketId keeps the
        // raw market_id.
        return SimpleStock(
            marketId = Utils.getExchangeIdBy(futureExTime.market_id),
            subMarketId = futureExTime.market_id,
            symbol = futureExTime.code,
            symbolType = futureExTime.code
        )
    }
}
