/*
 * Gson-read record of one trade day's auction volume, with tradeDayTimestamp matched by its own
 * property name.
 */
package com.cyvivio.app.main.market.entity

import com.google.gson.annotations.SerializedName

data class BiddingVolumeBean(
    @SerializedName("交易日")
    var tradeDay: Long? = 0,
    @SerializedName("竞价成交量")
    var volume: Double? = Double.NaN,
    var tradeDayTimestamp: Long? = 0
)
