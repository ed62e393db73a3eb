/*
 * Converts a DZDealStats bean into a DealStatisticsSet through that class's constructor, adding no
 * logic of its own.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZDealStats

import net.valvarex.quote.sdk.entity.DealStatisticsSet

/**
 * 逐笔成交统计Mapper
 */
internal object DealStatisticsMapper : (DZDealStats) -> DealStatisticsSet {

    override fun invoke(dealStats: DZDealStats): DealStatisticsSet {
        return DealStatisticsSet(dealStats)
    }
}
