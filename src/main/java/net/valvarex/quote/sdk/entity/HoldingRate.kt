/*
 * Wraps broker holding-concentration data. The calculation day is formatted once with the fixed
 * yyyy-MM-dd pattern, and each raw rate entry is wrapped as a BrokerAnalysis.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZBrokerHoldingRate
import unnamed.DateTimeUtils

/**
 * 持仓集中度数据
 */
class HoldingRate(val data: DZBrokerHoldingRate) {

    val calcDay: String = DateTimeUtils.formatWithPattern(data.calcDay, "yyyy-MM-dd")

    val list: List<BrokerAnalysis> = getBrokerAnalysisList()

    private fun getBrokerAnalysisList(): List<BrokerAnalysis> {
        val result = ArrayList<BrokerAnalysis>()
        // A null data list is treated as empty.
        for (rate in data.dataList ?: emptyList())
            result += BrokerAnalysis(rate)
        return result
    }

    /**
     * Formats the same calcDay with a pattern the caller chooses, instead of the fixed pattern
     * used for calcDay.
     */
    fun getUpdateTime(pattern: String): String = DateTimeUtils.formatWithPattern(data.calcDay, pattern)

    override fun toString(): String {
        return "[calcDay=$calcDay, list=$list]"
    }
}
