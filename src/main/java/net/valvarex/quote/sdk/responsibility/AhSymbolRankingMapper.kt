/*
 * Turns each DZQueryAh bean into an AhInfo by handing it whole to the AhInfo constructor.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZQueryAh

import net.valvarex.quote.sdk.entity.AhInfo

internal object AhSymbolRankingMapper : (DZQueryAh) -> AhInfo {
    override fun invoke(query: DZQueryAh): AhInfo {
        return AhInfo(query)
    }
}
