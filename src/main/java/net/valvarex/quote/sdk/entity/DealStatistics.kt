/*
 * Holds one price level's traded volume, split into buy and sell volume.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZDealStats
import net.valvarex.quote.sdk.Utils

class DealStatistics(ds:DZDealStats.DZDealStatsItem) {
    /**
     * The price is rounded the same way as CandleStick prices, while the volumes stay raw longs.
     */
    val price:Double = Utils.formatPrice(ds.price,5)
    val volume:Long = ds.all_vol
    val buyVolume:Long = ds.buy_vol
    val sellVolume:Long = ds.sell_vol

    override fun toString():String {
        return "DealStatistics[" + price + ", " + volume + ", " + buyVolume + ", " + sellVolume + "]"
    }
}
