/*
 * Converts one up/down count record into an IndexUpDown by copying its up, down and unchanged
 * counts into a new snapshot, along with an identifier taken from either the block or the market.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.DZUtils
import dz.app.quote.bean.DZQuoteSnapshots
import dz.app.quote.bean.DZUpDown
import net.valvarex.quote.sdk.entity.IndexUpDown

internal object IndexUpDownMapper : (DZUpDown) -> IndexUpDown {
    override fun invoke(it: DZUpDown): IndexUpDown {
        val snapshots = DZQuoteSnapshots()
        // A nonzero block_id takes precedence over market_id, and exchange_id then keeps the
        // snapshot's default.
        if (it.block_id != 0) {
            snapshots.market_id = it.block_id
        } else {
            snapshots.market_id = it.market_id
            snapshots.exchange_id = DZUtils.toBigMarket(snapshots.market_id)
        }
        snapshots.code = ""
        snapshots.name = ""
        snapshots.index_up_count = it.up
        snapshots.index_down_count = it.down
        snapshots.index_equ_count = it.no_change
        return IndexUpDown(snapshots)
    }

}
