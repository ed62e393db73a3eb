/*
 * Relays quote, broker and tick pushes to a global NewPush listener, each only when that listener
 * also implements QuotePush, BrokerPush or TickPush respectively.
 */
package com.cyvivio.app.main.api

import net.valvarex.quote.sdk.BrokerPush
import net.valvarex.quote.sdk.NewPush
import net.valvarex.quote.sdk.QuotePush
import net.valvarex.quote.sdk.TickPush
import net.valvarex.quote.sdk.entity.BrokerQueue
import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.quote.sdk.entity.TickSet

/**
 * 全局connect回调连接
 */
class ConnectPushListener(private val globalPushListener: NewPush?) : NewPush {

    /**
     * If the listener is null or not a QuotePush, the as? cast gives null and the list is dropped.
     */
    override fun onQuoteListPush(list: List<Quotation>?) {
        (globalPushListener as? QuotePush)?.onQuoteListPush(list)
    }

    override fun onBrokerSetPush(list: List<BrokerQueue>?) {
        (globalPushListener as? BrokerPush)?.onBrokerSetPush(list)
    }

    override fun onTickListPush(list: List<TickSet>?) {
        (globalPushListener as? TickPush)?.onTickListPush(list)
    }

}
