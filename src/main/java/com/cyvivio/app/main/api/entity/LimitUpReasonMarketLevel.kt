/*
 * Holds a lim_up_n label, its LimitUpStock list and a mutable isAddOption flag that defaults to
 * false.
 */
package com.cyvivio.app.main.api.entity

data class LimitUpReasonMarketLevel(
        val lim_up_n: String? = "lim_up_top",
        val stocks: List<LimitUpStock>? = null,
        var isAddOption: Boolean = false
)
