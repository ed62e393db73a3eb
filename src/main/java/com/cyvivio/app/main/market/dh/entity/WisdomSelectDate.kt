/*
 * Gson-mapped pair of a count and a date string.
 */
package com.cyvivio.app.main.market.dh.entity

import com.google.gson.annotations.SerializedName

data class WisdomSelectDate(
    @SerializedName("count")
    var count: Int,
    @SerializedName("date")
    var date: String
)
