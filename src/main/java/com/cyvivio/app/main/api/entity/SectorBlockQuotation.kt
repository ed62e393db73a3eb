package com.cyvivio.app.main.api.entity

import com.google.gson.annotations.SerializedName

/**
 * 板块行情
 */
data class SectorBlockQuotation(
    @SerializedName("BlockID")
    var blockId: Int? = -1,
    @SerializedName("AnnualRise")
    var annualRise: Double? = Double.NaN,
    @SerializedName("BigBuyAmount")
    var bigBuyAmount: Double? = Double.NaN,
    @SerializedName("BigChange")
    var bigChange: Double? = Double.NaN,
    @SerializedName("BigSellAmount")
    var bigSellAmount: Double? = Double.NaN,
    @SerializedName("BlockCode")
    var blockCode: String? = "",
    @SerializedName("BlockLevel")
    var blockLevel: Int? = 0,
    @SerializedName("BlockMarket")
    var blockMarket: Int? = 0,
    @SerializedName("BlockName")
    var blockName: String? = "",
    @SerializedName("BlockName_T")
    var blockNameT: String? = "",
    @SerializedName("BlockType")
    var blockType: Int? = 0,
    @SerializedName("CapticalFlow")
    var capticalFlow: Double? = Double.NaN,
    @SerializedName("Change")
    var change: Double? = Double.NaN,
    @SerializedName("3DayRise")
    var dayRise3: Double? = Double.NaN,
    @SerializedName("5DayRise")
    var dayRise5: Double? = Double.NaN,
    @SerializedName("10DayRise")
    var dayRise10: Double? = Double.NaN,
    @SerializedName("20DayRise")
    var dayRise20: Double? = Double.NaN,
    @SerializedName("EXBigChange")
    var eXBigChange: Double? = Double.NaN,
    @SerializedName("ExBigBuyAmount")
    var exBigBuyAmount: Double? = Double.NaN,
    @SerializedName("ExBigSellAmount")
    var exBigSellAmount: Double? = Double.NaN,
    @SerializedName("FallCounts")
    var fallCounts: Int? = 0,
    @SerializedName("IndexRise")
    var indexRise: Double? = Double.NaN,
    @SerializedName("LimitUpCount")
    var limitUpCount: Int? = 0,
    @SerializedName("MainAmount")
    var mainAmount: Double? = Double.NaN,
    @SerializedName("MainRate")
    var mainRate: Double? = Double.NaN,
    @SerializedName("MarketRate")
    var marketRate: Double? = Double.NaN,
    @SerializedName("MidBuyAmount")
    var midBuyAmount: Double? = Double.NaN,
    @SerializedName("MidChange")
    var midChange: Double? = Double.NaN,
    @SerializedName("MidSellAmount")
    var midSellAmount: Double? = Double.NaN,
    @SerializedName("MonthRise")
    var monthRise: Double? = Double.NaN,
    @SerializedName("NoChange")
    var noChange: Int? = 0,
    @SerializedName("PeRate")
    var peRate: Double? = Double.NaN,
    @SerializedName("RiseCounts")
    var riseCounts: Int? = 0,
    @SerializedName("RiseUpCount")
    var riseUpCount: Int? = 0,
    @SerializedName("SmallBuyAmount")
    var smallBuyAmount: Double? = Double.NaN,
    @SerializedName("SmallChange")
    var smallChange: Double? = Double.NaN,
    @SerializedName("SmallSellAmount")
    var smallSellAmount: Double? = Double.NaN,
    @SerializedName("StockCode")
    var stockCode: String? = "",
    @SerializedName("StockMarket")
    var stockMarket: Int? = 0,
    @SerializedName("StockName")
    var stockName: String? = "",
    @SerializedName("StockName_T")
    var stockNameT: String? = "",
    @SerializedName("StockPrice")
    var stockPrice: Double? = Double.NaN,
    @SerializedName("StockRise")
    var stockRise: Double? = Double.NaN,
    @SerializedName("TotalAmount")
    var totalAmount: Double? = Double.NaN,
    @SerializedName("TotalCircleValue")
    var totalCircleValue: Double? = Double.NaN,
    @SerializedName("TotalMarketValue")
    var totalMarketValue: Double? = Double.NaN,
    @SerializedName("TotalQty")
    var totalQty: Int? = 0,
    @SerializedName("VolRate")
    var volRate: Double? = Double.NaN,
    @SerializedName("WeekRise")
    var weekRise: Double? = Double.NaN,
    @SerializedName("CoreTuyere")
    var coreTuyere: Boolean? = false,

    var isPrimary: Int? = null,
    var stageName: String? = null
)
