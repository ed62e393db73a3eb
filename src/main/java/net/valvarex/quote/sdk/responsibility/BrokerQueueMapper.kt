/*
 * Maps a DZBrokerQueue bean to a BrokerQueue by passing it straight to the BrokerQueue
 * constructor.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZBrokerQueue

import net.valvarex.quote.sdk.entity.BrokerQueue

internal object BrokerQueueMapper : (DZBrokerQueue) -> BrokerQueue {
    override fun invoke(bean: DZBrokerQueue): BrokerQueue {
        return BrokerQueue(bean)
    }
}
