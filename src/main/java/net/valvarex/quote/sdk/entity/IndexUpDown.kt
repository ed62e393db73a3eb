/*
 * Wraps an index snapshot and copies its exchange id, market id, code, name, and its up, down and
 * equal counts into read-only fields.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteSnapshots
import unnamed.Keyed
import unnamed.ViewUtils

class IndexUpDown(val snapshots: DZQuoteSnapshots) : Keyed {

    val exchangeId: Int = snapshots.exchange_id

    val marketId: Int = snapshots.market_id

    val code: String? = snapshots.code

    val name: String? = snapshots.name

    val up: Int = snapshots.index_up_count

    val down: Int = snapshots.index_down_count

    val even: Int = snapshots.index_equ_count

    /**
     * Builds the key from the market id and code read from snapshots, not from the copied fields.
     */
    override fun getKey(): String = ViewUtils.getKey(snapshots.market_id, snapshots.code)

    override fun toString(): String {
        return "[$exchangeId, $marketId, $code, $name, $up, $down, $even]"
    }
}
