/*
 * Holds one block paired with one stock, whose rates default to NaN rather than zero, and hands
 * its fields to DZBaseBean through two overrides.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field

data class RelatedBlock(
    val block_id: Int? = 0,//": 1,
    val block_rr: Double? = Double.NaN,//": 8.120406,
    val block_name: String? = "",//": "ETC",
    val stock_eid: Int? = 0,//": 1,
    val stock_mid: Int? = 0,//": 1,
    val stock_code: String? = "",//": "sh601611",
    val stock_name: String? = "",//": "中国核建",
    val stock_rr: Double? = Double.NaN,//": 0
) : DZBaseBean() {

    /**
     * Returns only the fields declared in this class, leaving out inherited ones.
     */
    override fun getBeanFields(): Array<Field> {
        return this.javaClass.declaredFields
    }

    override fun skipNullValue(): Boolean {
        return true
    }
}
