/*
 * Maps one stock item: code, market, hit time and hit price are read from capitalized JSON keys
 * through Gson.
 */
package com.cyvivio.app.main.market.feature.entity

import com.google.gson.annotations.SerializedName

/**
 * The last five fields have no SerializedName, so Gson matches them by their own names. Numeric
 * fields default to NaN, market to -1 and strings to null.
 */
data class ChooseStockItemData (
    @SerializedName("Code")
    var code: String? = null,
    @SerializedName("Market")
    var market: Int? = -1,
    @SerializedName("HitTime")
    var hitTime: String? = null,
    @SerializedName("HitPrice")
    var hitPrice: Double? = Double.NaN,

    var chooseMaxPrice: Double? = Double.NaN,
    var chooseMaxRate: Double? = Double.NaN,
    var chooseMaxTime: String? = null,
    var hold: Double? = Double.NaN,
    var rate: Double? = Double.NaN
)
