/*
 * Gson maps the capitalized JSON keys Market, Code and Blocks onto a market, a code and a list of
 * block quotations.
 */
package com.cyvivio.app.main.api.entity

import com.google.gson.annotations.SerializedName

data class SectorBlock(
    @SerializedName("Market")
    var market: Int? = 0,//": 1,
    @SerializedName("Code")
    var code: String? = "",//": "950106",
    @SerializedName("Blocks")
    var blocks: List<SectorBlockQuotation>? = null
)
