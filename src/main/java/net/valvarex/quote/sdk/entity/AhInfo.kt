/*
 * Copies a DZQueryAh result: A-share and HK snapshots are wrapped as Quotation, and the H/A
 * premium rate of each DZAh entry is kept. The CNY-to-HKD rate and total count are also copied.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQueryAh
import dz.app.quote.bean.DZQuoteSnapshots

open class AhInfo(info: DZQueryAh) {

    // 人民币兑港元汇率
    val cnyToHKD: Double
    // 总数
    val totalCount: Int

    val dataListA: List<Quotation>
    val dataListHK: List<Quotation>
    val dataListAh: List<Double>

    init {
        cnyToHKD = info.cny_to_hkd
        totalCount = info.totalCount
        dataListA = getQuotation(info.dataListA)
        dataListHK = getQuotation(info.dataListHK)
        dataListAh = getPremiumList(info.dataListAH)
    }

    /**
     * A null or empty input gives an empty list. Otherwise there is one premium rate per entry, in
     * source order.
     */
    private fun getPremiumList(list: List<DZQueryAh.DZAh>?): List<Double> {
        if (list == null || list.isEmpty()) {
            return listOf()
        }
        return list.map { it -> it.ha_premium_rate }.toMutableList()
    }

    /**
     * Null input is handled the same way as in getPremiumList, so dataListA and dataListHK are
     * never null, even when the response omits them.
     */
    private fun getQuotation(list: List<DZQuoteSnapshots>?): List<Quotation> {
        if (list == null || list.isEmpty()) {
            return listOf()
        }
        return list.map { Quotation(it) }.toMutableList()
    }

    override fun toString(): String {
        return "AhInfo[$cnyToHKD, $totalCount, $dataListA, $dataListHK, $dataListAh]"
    }
}
