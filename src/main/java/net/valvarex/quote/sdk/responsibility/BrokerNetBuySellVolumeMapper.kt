/*
 * Wraps a DZBrokerBuySellVolume bean in an AllBrokerLines entity, adding no logic beyond that one
 * constructor call.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZBrokerBuySellVolume

import net.valvarex.quote.sdk.entity.AllBrokerLines

internal object BrokerNetBuySellVolumeMapper : (DZBrokerBuySellVolume) -> AllBrokerLines {
    override fun invoke(value: DZBrokerBuySellVolume): AllBrokerLines {
        return AllBrokerLines(value)
    }
}
