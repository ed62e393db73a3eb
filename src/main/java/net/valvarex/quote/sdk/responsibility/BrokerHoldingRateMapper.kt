/*
 * Maps a DZBrokerHoldingRate bean to a HoldingRate through one constructor call. It is the only
 * mapper here not declared internal, so it is visible outside the module.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZBrokerHoldingRate

import net.valvarex.quote.sdk.entity.HoldingRate

object BrokerHoldingRateMapper : (DZBrokerHoldingRate) -> HoldingRate {
    override fun invoke(value: DZBrokerHoldingRate): HoldingRate {
        return HoldingRate(value)
    }

}
