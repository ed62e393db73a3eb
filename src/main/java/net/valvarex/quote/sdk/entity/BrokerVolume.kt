/*
 * Exposes a broker's name and net buy-sell value from a DZBrokerElement and keeps that element as
 * public data.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZBrokerBuySellVolume

open class BrokerVolume(val data: DZBrokerBuySellVolume.DZBrokerElement) {

    val brokerName = data.broker

    val netBuySell: Double = data.chan_val

    /**
     * Prints the wrapped element's own text, not the two derived properties.
     */
    override fun toString(): String {
        return data.toString()
    }
}
