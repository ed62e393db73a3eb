/*
 * Holds one broker's holding ratio and holding size for a stock, read from DZHoldingRate when the
 * object is built, plus a stock code the caller fills in.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZBrokerHoldingRate

class BrokerAnalysis(data: DZBrokerHoldingRate.DZHoldingRate) {
    /**
     * This is the only mutable field, and it is not read from data. It stays empty until a caller
     * sets it, and toString shows it as is.
     */
    var stockCode = ""
    val brokerName: String? = data.name
    val brokerCode: String? = data.stk_code
    val holdingStockRate: Double = data.share_holding_ratio
    val holdingStockNum: Double = data.share_holding

    override fun toString(): String {
        return "[stockCode=" + stockCode +
                ", brokerName=" + brokerName +
                ", brokerCode=" + brokerCode +
                ", rate=" + holdingStockRate +
                ", num=" + holdingStockNum +
                "]"
    }
}
