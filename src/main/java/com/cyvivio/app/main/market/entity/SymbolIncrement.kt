/*
 * Gson-mapped change figures: current amount, increment and increment rate, each nullable and NaN
 * unless JSON supplies them.
 */
package com.cyvivio.app.main.market.entity

import com.google.gson.annotations.SerializedName

data class SymbolIncrement(
        @SerializedName("now_amount")
        var nowAmount: Double? = Double.NaN,

        @SerializedName("inc_amount")
        var incAmount: Double? = Double.NaN,

        @SerializedName("inc_rate")
        var incRate: Double? = Double.NaN
)
