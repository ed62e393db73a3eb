/*
 * Lists the seven extra fast fields requested for stock products, returned as a new list on each
 * call.
 */
package net.valvarex.quote.sdk

/**
 * 股票产品多传的一些快速字段
 * */
class SpecialStockFastField: FastField {

    override fun getFields(): List<Field> = arrayListOf(
        Field.peTTM, Field.peStatic, Field.pb, Field.divTTM, Field.divLFY, Field.divYieldTTM, Field.divYieldLFY
    )
}
