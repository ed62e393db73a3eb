/*
 * Builds a stock's broker queue from a DZBrokerQueue: the market id and code, plus separate
 * buy-side and sell-side lists of BrokerSeat. As a Keyed item, its key comes from the market id
 * and code, so queues for the same stock share a key.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZBrokerQueue
import unnamed.Keyed
import unnamed.ViewUtils

open class BrokerQueue(queue: DZBrokerQueue) : Keyed {

    val marketId: Int = queue.market_id

    val code = queue.code

    val buyBrokerSeats: List<BrokerSeat> = getBrokerSeatList(queue.buys)
    val sellBrokerSeats: List<BrokerSeat> = getBrokerSeatList(queue.sells)

    /**
     * Wraps each DZBroker in a BrokerSeat and keeps the source order. A null or empty list gives
     * an empty list.
     */
    private fun getBrokerSeatList(seats: List<DZBrokerQueue.DZBroker>?): List<BrokerSeat> {
        if (seats == null || seats.isEmpty()) {
            return emptyList()
        }
        val list: MutableList<BrokerSeat> = ArrayList()
        for (broker in seats) {
            list.add(BrokerSeat(broker))
        }
        return list
    }

    /**
     * The key comes from marketId and code alone, so the seat lists do not change it.
     */
    override fun getKey(): String {
        return ViewUtils.getKey(marketId, code)
    }

    override fun toString(): String {
        return "BrokerQueue[" + marketId + ", " + code + ", " + buyBrokerSeats + ", " + sellBrokerSeats + "]"
    }
}
