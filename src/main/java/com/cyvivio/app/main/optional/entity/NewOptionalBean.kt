/*
 * Holds one stock inside an optional group; equality and hashing use only market code and stock
 * code, never id, order, group or status.
 */
package com.cyvivio.app.main.optional.entity

import com.cyvivio.app.main.market.quotation.MarketUtils
import unnamed.Keyed
import unnamed.NumberUtils

data class NewOptionalBean(
        var id: Int = 0,
        var marketCode: String? = "",
        var stockCode: String? = "",
        var orderNo: Int = 0,
        var groupId: Int = 0,
        var status: Int = 0
) : Keyed {
    // Two beans are equal when they refer to the same market and stock code
    override fun equals(other: Any?): Boolean {
        return if (other is NewOptionalBean) {
            // Two beans with different ids or groups therefore count as the same stock in sets and
            // maps.
            marketCode == other.marketCode &&
                    stockCode == other.stockCode
        } else {
            super.equals(other)
        }
    }

    override fun getKey(): String = MarketUtils.getKey(NumberUtils.parseInt(marketCode), stockCode)

    override fun hashCode(): Int {
        // Hashes the same two fields as equals, so equal beans hash alike; a null code counts as
        // 0, so both null gives 0.
        return (marketCode?.hashCode() ?: 0) * 31 + (stockCode?.hashCode() ?: 0)
    }
}
