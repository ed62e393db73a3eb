/*
 * Pairs an optional net-buy broker with an optional net-sell broker. Either side may be null.
 */
package net.valvarex.quote.sdk.entity

data class BrokerLine(
        val netBuyBroker: BrokerVolume? = null,
        val netSellBroker: BrokerVolume? = null
)
