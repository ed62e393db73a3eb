/*
 * Wraps each DZQuoteTick in a TickSet and is exposed as a plain function object.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZQuoteTick
import net.valvarex.quote.sdk.entity.TickSet

internal object TickSetMapper : (DZQuoteTick) -> TickSet {
    override fun invoke(tick: DZQuoteTick): TickSet {
        return TickSet(tick)
    }
}
