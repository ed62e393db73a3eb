/*
 * Copies a raw market description into read-only properties, with big_market_id exposed as
 * exchangeId.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZMarketInfo

open class MarketInfo(mi: DZMarketInfo) {

    val exchangeId = mi.big_market_id

    val marketId = mi.market_id

    val symbolType = mi.sym_type

    val showVolumeUnit = mi.show_volume_unit

    /**
     * 市场全名
     */
    val marketName = mi.market_name

    val tradeTimeId = mi.trade_time_id

    val useSettle = mi.use_settle

    /**
     * True only when use_settle equals 1; any other value counts as not using settle.
     */
    val isUsingSettle: Boolean
        get() = useSettle == 1

    override fun toString(): String {
        return "MarketInfo[$exchangeId, $marketId, $marketName]"
    }
}
