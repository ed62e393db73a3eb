/*
 * Maps a DZETFTypes bean to ETFTypes, passing it as the named constructor argument data.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZETFTypes

import net.valvarex.quote.sdk.entity.ETFTypes

internal object EtfTypeMapper : (DZETFTypes) -> ETFTypes {
    override fun invoke(bean: DZETFTypes): ETFTypes {
        return ETFTypes(data = bean)
    }
}
