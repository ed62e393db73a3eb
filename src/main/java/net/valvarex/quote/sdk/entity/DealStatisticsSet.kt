/*
 * Wraps a per-price deal breakdown for one symbol, turning each raw item into a DealStatistics
 * entry.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZDealStats

class DealStatisticsSet(set:DZDealStats) {
    val marketId:Int
    val code:String?
    val dealCount:Int
    val deals:List<DealStatistics>

    init {
        marketId = set.market_id
        code = set.code
        // Counts the raw deal_count list, 0 when it is null; since getDeals makes one entry per
        // item, this equals deals.size.
        dealCount = set.deal_count?.size ?: 0
        deals = getDeals(set.deal_count)
    }

    override fun toString():String {
        return "DealStatisticsSet[" + marketId + ", " + code + ", " + dealCount + ", " + deals + "]"
    }

    /**
     * A null or empty list gives an empty result, so deals is never null.
     */
    private fun getDeals(deals:List<DZDealStats.DZDealStatsItem>?):List<DealStatistics> {
        if (deals.isNullOrEmpty()) return emptyList()

        val result:MutableList<DealStatistics> = ArrayList<DealStatistics>()

        for (item in deals) {
            result.add(DealStatistics(item))
        }

        return result
    }
}
