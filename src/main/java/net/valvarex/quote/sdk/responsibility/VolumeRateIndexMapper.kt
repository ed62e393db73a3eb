/*
 * Copies the time and volume rate of each VolumeRate into a new VolumeRateIndex; only these two
 * values are passed.
 */
package net.valvarex.quote.sdk.responsibility

import net.valvarex.quote.sdk.entity.VolumeRate
import net.valvarex.quote.sdk.entity.VolumeRateIndex

internal object VolumeRateIndexMapper : (VolumeRate) -> VolumeRateIndex {
    override fun invoke(it: VolumeRate): VolumeRateIndex {
        return VolumeRateIndex(time = it.time, volumeRate = it.volumeRate)
    }

}
