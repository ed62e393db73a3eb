package net.valvarex.quote.sdk

import net.valvarex.quote.sdk.entity.BrokerQueue

/**
 * 推送--经纪商队列
 */
interface BrokerPush : Push {
    /**
     * 买卖经纪商队列
     */
    fun onBrokerSetPush(data: List<BrokerQueue>?)
}
