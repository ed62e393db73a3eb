/*
 * Turns one DZBlockSort record into a Kotlin object with readable property names, for a sector
 * ranking row that also carries one stock's fields. Every property is copied once, in the init
 * block, when the object is built. The properties stay mutable vars on an open class, so callers
 * or subclasses can overwrite them later. toString prints only the sector identity, its change,
 * its rise, fall and flat counts, and the stock.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZBlockSort

open class BlockSort(blockSort: DZBlockSort) {

    var weekRise: Double = 0.0

    var totalQuantity: Double = 0.0

    var stockPrice: Double = 0.0

    var circleValue: Double = 0.0

    var annualRise: Double = 0.0

    var blockCode: String? = null

    var marketValue: Double = 0.0
    var capitalFlow: Double = 0.0
    var indexRise: Double = 0.0
    var indexRise10: Double = 0.0
    var blockMarket: Int = 0
    var riseCount: Int = 0
    var noChange: Int = 0
    var circCapital: Double = 0.0
    var indexRise5: Double = 0.0
    var stockName: String? = null
    var indexRise3: Double = 0.0
    var totalAmount: Double = 0.0
    var change: Double = 0.0
    var fallCount: Int = 0
    var marketId: Int = 0
    var code: String? = null
    var peRatio: Double = 0.0
    var marketRate: Double = 0.0
    var blockName: String? = null
    var indexRise20: Double = 0.0
    var blockID: String? = null
    var stockRiseRate: Double = 0.0
    var stockTraditionalName: String? = null
    var blockTraditionalName: String? = null
    var monthRise: Double = 0.0
    var avgRise: Double = 0.0
    var weightRise: Double = 0.0
    var mainBuy: Double = 0.0
    var mainSell: Double = 0.0
    var mainNet: Double = 0.0
    var limitUpStateShow: Int = 0

    /**
     * Property initializers run before this block in declaration order, so the 0.0, 0 and null
     * defaults above are always replaced by the source values.
     */
    init {
        weekRise = blockSort.WeekRise
        totalQuantity = blockSort.TotalQty
        stockPrice = blockSort.StockPrice
        circleValue = blockSort.CircleValue
        annualRise = blockSort.AnnualRise
        blockCode = blockSort.BlockCode
        marketValue = blockSort.MarketValue
        capitalFlow = blockSort.CapticalFlow
        indexRise = blockSort.IndexRise
        indexRise10 = blockSort.IndexRise10
        blockMarket = blockSort.BlockMarket
        riseCount = blockSort.RiseCount
        noChange = blockSort.NoChange
        circCapital = blockSort.CircCapital
        indexRise5 = blockSort.IndexRise5
        stockName = blockSort.StockName
        indexRise3 = blockSort.IndexRise3
        totalAmount = blockSort.TotalAmount
        change = blockSort.Change
        fallCount = blockSort.FallCount
        // The source field Market is stored as marketId, which toString prints next to the stock
        // code.
        marketId = blockSort.Market
        code = blockSort.Code
        peRatio = blockSort.PERatio
        marketRate = blockSort.MarketRate
        blockName = blockSort.BlockName
        indexRise20 = blockSort.IndexRise20
        blockID = blockSort.BlockID
        stockRiseRate = blockSort.StockRiseRate
        // The two traditional-name fields come from the source fields with the _T suffix.
        stockTraditionalName = blockSort.StockName_T
        blockTraditionalName = blockSort.BlockName_T
        monthRise = blockSort.MonthRise
        avgRise = blockSort.AvgRise
        weightRise = blockSort.WeightRise
        mainBuy = blockSort.main_buy
        mainSell = blockSort.main_sell
        mainNet = blockSort.main_net
        limitUpStateShow = blockSort.limit_up_state_show
    }

    /**
     * Null strings print as "null" here. With blockID "B1", blockName "N", blockMarket 1,
     * blockCode "C", change 1.5, counts 3, 2 and 1, stock "S", marketId 2 and code "X", it prints
     * "[B1, N(1, C), change=1.5, (r=3, f=2, e=1), stock=S(2|X)]".
     */
    override fun toString(): String {
        return "[" + blockID + ", " + blockName + "(" + blockMarket + ", " + blockCode + "), change=" + change +
                ", (r=" + riseCount + ", f=" + fallCount + ", e=" + noChange + "), stock=" + stockName +
                "(" + marketId + "|" + code + ")]"
    }
}
