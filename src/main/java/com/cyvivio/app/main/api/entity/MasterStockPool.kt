/*
 * Holds a stock-pool entry linking a pool type to a stock. It is keyed by the stock's market and
 * code, and decodes its stored status JSON into a StockStatus on request.
 */
package com.cyvivio.app.main.api.entity

import unnamed.ViewUtils
import com.google.gson.annotations.SerializedName
import unnamed.Keyed
import unnamed.JsonUtils

data class MasterStockPool(
    var id: Int? = -1,
    var ownStockPool: String? = "",
    var stockStatus: String? = null,
    var published_at: String? = "",
    var type: MasterStockPoolType? = null,
    var stock: String? = "",
    var stockValue: MasterStock? = null,
    var updated_by: String? = "",
    var created_by: String? = "",
    @SerializedName(value = "isBsiness")
    var isBuy: Int? = 0
) : Keyed {
    /**
     * Without stockValue, the key falls back to market 0 and an empty code instead of null.
     */
    override fun getKey(): String =
        ViewUtils.getKey(stockValue?.market ?: 0, stockValue?.code ?: "")

    // Parses the stock status JSON; null when there is none.
    fun stockStatusInfo(): StockStatus? {
        return if (stockStatus.isNullOrEmpty()) null else JsonUtils.fromJson(stockStatus, StockStatus::class.java)
    }
}
