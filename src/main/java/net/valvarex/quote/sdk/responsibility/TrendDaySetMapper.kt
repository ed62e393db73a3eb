/*
 * Wraps each DZQuoteTrend in a TrendDaySet and is exposed as a plain function object.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZQuoteTrend
import net.valvarex.quote.sdk.entity.TrendDaySet

internal object TrendDaySetMapper: (DZQuoteTrend) -> TrendDaySet {
    override fun invoke(trend: DZQuoteTrend): TrendDaySet {
        return TrendDaySet(trend)
    }
}
