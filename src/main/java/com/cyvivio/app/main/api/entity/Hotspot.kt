/*
 * Holds one hotspot row pairing a block with a stock, uses NaN or -1 defaults for absent numbers,
 * and gives the base bean its fields, key and null-skip flag.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import unnamed.Keyed
import java.lang.reflect.Field

data class Hotspot(
    var block_id: Int?=0,
    var block_name: String?="",
    var block_rr: Double?= Double.NaN,
    var block_3_day_rr:Double?= Double.NaN,
    var stock_eid: Int?=-1,
    var stock_mid: Int?=-1,
    var stock_code: String?="",
    var stock_name:String?="",
    var stock_3_day_rr:Double?= Double.NaN,
    var stock_rr:Double?= Double.NaN,
    var stock_cm_tag:Int?=-1,
    var in_time: String?="",
    var is_credit:Int?=0,
    var block_market: Int? = -1,
    var block_code: String? = "",
    var firstDateTime: String? = "",
    var stock_1_month_top_rr: Double? = Double.NaN,
    var block_1_month_top_rr: Double? = Double.NaN
):DZBaseBean(),Keyed{
    override fun getBeanFields(): Array<out Field> {
        // Reflection returns only fields declared here, not inherited ones.
        return javaClass.declaredFields
    }

    override fun getKey(): String {
        // Joins without a separator: block_id 12 and stock_code "3600" give "123600", and a null
        // renders as "null".
        return "$block_id$stock_code"
    }

    override fun skipNullValue() = true
}
