/*
 * Record of an amount for one trade day, built on DZBaseBean and supplying its own field list to
 * it.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field

data class MarketAmount(
    var trade_day: Long? = 0,
    var amount: Double? = Double.NaN
): DZBaseBean(){
    override fun getBeanFields(): Array<Field> {
        // This reflection returns only the fields declared in this class, not those inherited from
        // DZBaseBean.
        return MarketAmount::class.java.declaredFields
    }
}
