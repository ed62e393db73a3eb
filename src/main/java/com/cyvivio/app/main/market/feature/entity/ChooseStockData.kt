/*
 * Maps a JSON object with capitalized keys, through Gson, onto a list of stock items. Type, time
 * and the counts are nullable and default to -1.
 */
package com.cyvivio.app.main.market.feature.entity

import com.google.gson.annotations.SerializedName

/**
 * Body has no default, so every constructor call must supply it, even as null.
 */
data class ChooseStockData (
    @SerializedName("Type")
    var type: Long? = -1,
    @SerializedName("Time")
    var time: Long? = -1,
    @SerializedName("Count")
    var count: Int? = -1,
    @SerializedName("TotalCount")
    var totalCount: Int? = -1,
    @SerializedName("Body")
    var body: List<ChooseStockItemData>?
)
