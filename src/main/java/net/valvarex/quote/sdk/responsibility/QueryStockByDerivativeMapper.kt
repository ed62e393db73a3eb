/*
 * Builds a SimpleStock from a DZSymbol by copying market_id and code. It also derives exchangeId
 * from the same market id through Utils.getExchangeIdBy.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZSymbol

import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.Utils

internal object QueryStockByDerivativeMapper : (DZSymbol) -> SimpleStock {
    override fun invoke(futureExTime: DZSymbol): SimpleStock {
        return SimpleStock(
            exchangeId = Utils.getExchangeIdBy(futureExTime.market_id),
            marketId = futureExTime.market_id,
            code = futureExTime.code
        )
    }
}
