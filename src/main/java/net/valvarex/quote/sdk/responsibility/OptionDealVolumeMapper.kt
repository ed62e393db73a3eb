/*
 * Maps a DZOptionDealVolume bean to an OptionDealVolume entity by handing it to that entity's
 * constructor, with no other processing.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZOptionDealVolume

import net.valvarex.quote.sdk.entity.OptionDealVolume

internal object OptionDealVolumeMapper : (DZOptionDealVolume) -> OptionDealVolume {
    override fun invoke(dealVolume: DZOptionDealVolume): OptionDealVolume {
        return OptionDealVolume(dealVolume)
    }
}
