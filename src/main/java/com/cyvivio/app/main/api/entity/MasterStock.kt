/*
 * Holds one stock's identity (code, name, market ids) together with its latest quote values. Unset
 * defaults are empty strings, -1 for ints, NaN for most doubles and 0f for the floats. copyQuote
 * refreshes only the quote values from a Quotation.
 */
package com.cyvivio.app.main.api.entity

import net.valvarex.quote.sdk.entity.Quotation

/**
 * 主数据
 */
data class MasterStock(
    var code: String? = "",
    var name: String? = "",
    var bigMarket: Int? = -1,
    var smallMarket: Int? = -1,
    var market: Int? = -1,

    var now: Double? = Double.NaN,
    var priceRiseRate: Double? = Double.NaN,
    var riseRate: Float? = 0f,
    var curVol: Double? = Double.NaN,
    var amount: Double? = Double.NaN,
    var tradeRate: Float? = 0f,
    var marketValue: Double? = Double.NaN,
    var limUpStateShow: Int? = -1,
    var limUpShape: Int? = -1,
    var limUpCause: String? = "",
    var blockNames: String? = "",
    var mainNetAmount: Double? = Double.NaN,
    var mainBuyAmount: Double? = Double.NaN,
    var mainSellAmount: Double? = Double.NaN,
    var circValue: Double? = Double.NaN,
) {
    /**
     * Overwrites every quote field in place and leaves code, name and the three market ids
     * untouched, so identity must be set separately.
     */
    fun copyQuote(quotation: Quotation) {
        // Quotation's price is stored under the name now.
        now = quotation.price
        priceRiseRate = quotation.priceRiseRate
        riseRate = quotation.riseRate
        curVol = quotation.currentVolume
        amount = quotation.amount
        tradeRate = quotation.tradeRate
        marketValue = quotation.marketValue
        // The limit-up fields map from the longer limitUp names on Quotation.
        limUpStateShow = quotation.limitUpStateShow
        limUpShape = quotation.limitUpShape
        limUpCause = quotation.limitUpCause
        blockNames = quotation.blockNames
        mainNetAmount = quotation.mainNetAmount
        mainBuyAmount = quotation.mainBuyAmount
        mainSellAmount = quotation.mainSellAmount
        circValue = quotation.circValue
    }
}
