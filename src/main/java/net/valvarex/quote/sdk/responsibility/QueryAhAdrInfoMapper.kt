/*
 * Maps a DZQueryAhAdr bean to an AhAdr entity through the AhAdr constructor alone.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZQueryAhAdr

import net.valvarex.quote.sdk.entity.AhAdr

internal object QueryAhAdrInfoMapper : (DZQueryAhAdr) -> AhAdr {
    override fun invoke(adr: DZQueryAhAdr): AhAdr {
        return AhAdr(adr)
    }
}
