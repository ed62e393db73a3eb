/*
 * Wraps each DZQuoteTrend in a TrendDaySet and stamps it with the UsTickType given at
 * construction, so one instance serves one tick type.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZQuoteTrend
import net.valvarex.quote.sdk.UsTickType
import net.valvarex.quote.sdk.entity.TrendDaySet

internal class UsTrendMapper(private val usTickType: UsTickType) : (DZQuoteTrend) -> TrendDaySet {
    override fun invoke(trend: DZQuoteTrend): TrendDaySet {
        return TrendDaySet(trend).also { it.usTickType = usTickType }
    }
}
