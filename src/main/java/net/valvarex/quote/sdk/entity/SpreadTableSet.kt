/*
 * Copies one spread table item: its upper price bound, on SpreadTable's ×1000 scale, and the
 * integer step that SpreadTable divides by 1000.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZSpreadTable

/**
 * 价差表详情
 */
class SpreadTableSet(data: DZSpreadTable.DZSpreadTableItem) {
    /** 上限 */
    val priceTo: Double

    /** 升跳/降跳数 */
    val value: Int

    init {
        priceTo = data.price_to
        value = data.value
    }

    override fun toString(): String {
        return "SpreadTableSet[" + priceTo + ", " + value + "]"
    }
}
