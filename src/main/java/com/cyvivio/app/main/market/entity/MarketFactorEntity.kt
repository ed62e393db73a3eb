/*
 * Holds one trading day's market-breadth counts, which Gson maps from JSON keys written in
 * Chinese.
 */
package com.cyvivio.app.main.market.entity

import com.google.gson.annotations.SerializedName

data class MarketFactorEntity(var market: Int = 0,
                              @SerializedName("交易日")
                              var tradeDay: Long = 0L,
                              @SerializedName("上涨家数")
                              var advancer: Int? = null,
                              @SerializedName("2_涨停数量")
                              var limitUpQuantity: Int? = null,
                              @SerializedName("2_跌停数量")
                              var limitDownQuantity: Int? = null,
                              @SerializedName("2_昨日涨停表现")
                              var limitPerformanceYesterday: Double? = null,
                              @SerializedName("百日新高数")
                              var oneHundredDayHighs: Int? = null,
                              @SerializedName("炸板数")
                              var numberOfPlates: Int? = null,
                              @SerializedName("大面股票数")
                              var largeStockNumber: Int? = null,
                              @SerializedName("市场名称")
                              var marketName: String? = null)
