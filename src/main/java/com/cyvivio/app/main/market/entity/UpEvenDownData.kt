/*
 * Gson envelope for one market, code and type, carrying its StaticList of UpEvenDown counts;
 * staticList stays null when that key is absent.
 */
package com.cyvivio.app.main.market.entity

import com.google.gson.annotations.SerializedName

data class UpEvenDownData(
        @SerializedName("Market")
        var market: Int? = -1,

        @SerializedName("Code")
        var code: String? = "",

        @SerializedName("Type")
        var type: Int? = 0,

        @SerializedName("StaticList")
        var staticList: MutableList<UpEvenDown>? = null
)
