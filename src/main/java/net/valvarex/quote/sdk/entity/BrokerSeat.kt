/*
 * Holds one queue entry's level and broker seat number from a DZBroker, both read at construction.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZBrokerQueue

open class BrokerSeat(brokerSeat: DZBrokerQueue.DZBroker) {

    val level: Int = brokerSeat.level

    val seat: Int = brokerSeat.broker_seat

    override fun toString(): String {
        return "BrokerSeat[$level, $seat]"
    }
}
