/*
 * Holds one code's price spread table and answers how large one price step up or down is at a
 * given price. The bean's items become SpreadTableSet entries in their original order.
 * getTickPrice scans these entries and takes the first one whose range fits.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZSpreadTable
import unnamed.NumberFormatter

/**
 * 价差表
 */
class SpreadTable(table: DZSpreadTable) {
    /** 股票代码 */
    val code: String?

    /** 起始参考价格，比如参考价格1， 参考价格2 */
    val priceFrom: Double
    val priceRangeList: List<SpreadTableSet>

    init {
        code = table.code
        priceFrom = table.price_from
        priceRangeList = getRangeList(table.items)
    }

    private fun getRangeList(list: List<DZSpreadTable.DZSpreadTableItem>?): List<SpreadTableSet> {
        if (list == null || list.isEmpty()) {
            return emptyList()
        }
        val result: MutableList<SpreadTableSet> = ArrayList()
        for (item in list) {
            result.add(SpreadTableSet(item))
        }
        return result
    }

    /**
     * 获取升/降跳数
     * @param price 价格
     * @param isAdd 是否是升
     */
    fun getTickPrice(price: Double, isAdd: Boolean): Double {
        if (NumberFormatter.isZero(price)) {
            return Double.NaN
        }
        if (priceRangeList.isEmpty()) {
            return Double.NaN
        }
        // The bounds are on a ×1000 scale, so a price of 1.5 is compared as 1500.
        val curPrice = price * 1000
        if (curPrice < priceFrom) {
            return Double.NaN
        }
        // Every entry shares the table-wide lower bound priceFrom; only priceTo differs. Example:
        // priceFrom 1000, entries (1500, 10) and (5000, 50), price 1.5. Stepping up matches the
        // first entry (1500 <= 1500) and returns 0.01. Stepping down skips it (1500 < 1500 fails)
        // and returns 0.05.
        for (set in priceRangeList) {
            val priceTo = set.priceTo
            val value = set.value
            var resultCheck = false
            if (isAdd) {
                if (priceFrom <= curPrice && curPrice <= priceTo) {
                    resultCheck = true
                }
            } else {
                if (curPrice >= priceFrom && curPrice < priceTo) {
                    resultCheck = true
                }
            }
            if (resultCheck) {
                return value / 1000.0
            }
        }
        // Also reached when the price lies above every priceTo.
        return Double.NaN
    }

    override fun toString(): String {
        return "SpreadTable[$code, $priceFrom, $priceRangeList]"
    }
}
