/*
 * Wraps trade time records in TradeTime, first filling in an unset market id.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZTradeTime
import net.valvarex.quote.sdk.entity.TradeTime

internal class TradeTimeMapper(private val marketIds: IntArray) : (DZTradeTime) -> TradeTime {
    override fun invoke(time: DZTradeTime): TradeTime {
        // With marketIds [5], a market_id of -1 becomes 5, but with more ids it stays -1. This
        // edits the source record in place.
        if (marketIds.size == 1 && time.market_id == -1) {
            time.market_id = marketIds[0]
        }
        return TradeTime(time)
    }
}
