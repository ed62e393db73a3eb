/*
 * Gson fills tradeDays from the JSON key tradeDates, and the list may be null.
 */
package com.cyvivio.app.main.market.bigmarketlive.entity

import com.google.gson.annotations.SerializedName

data class TradeDayEntity(@SerializedName("tradeDates") var tradeDays: List<String?>? = null)
