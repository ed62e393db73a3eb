/*
 * Maps a DZBrokerInfo bean to a BrokerInfo entity, leaving all field handling to the BrokerInfo
 * constructor.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZBrokerInfo

import net.valvarex.quote.sdk.entity.BrokerInfo

internal object BrokerInfoMapper : (DZBrokerInfo) -> BrokerInfo {

    override fun invoke(bean: DZBrokerInfo): BrokerInfo {
        return BrokerInfo(bean)
    }
}
