/*
 * Mutable stock identity whose key comes from marketId and code only, so two instances that differ
 * just in exchangeId or tradeCode share a key.
 */
package net.valvarex.quote.sdk

import unnamed.Keyed
import unnamed.ViewUtils

/**
 * 简单股票对象
 * */
data class SimpleStock(
    var exchangeId: Int = -1,
    var marketId: Int = -1,
    var code: String? = "",
    var tradeCode: String? = ""): Keyed {

    companion object {

        /**
         * A call with only marketBlock resolves to this overload rather than the one with
         * defaults.
         */
        fun create(marketBlock: MarketBlock): SimpleStock {
            return Utils.toSimpleStock(marketBlock)
        }

        fun create(marketBlock: MarketBlock, code: String = "", tradeCode: String = ""): SimpleStock {
            return Utils.toSimpleStock(marketBlock, code, tradeCode)
        }
    }

    override fun getKey(): String =
        ViewUtils.buildKey(marketId, code)

    override fun toString(): String {
        return "SimpleStock[${Utils.getMarketTypeBy(marketId)}, $code]"
    }
}
