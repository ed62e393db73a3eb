/*
 * Lists the six extra fast fields for option products, such as mid price and intrinsic value, in a
 * new list per call.
 */
package net.valvarex.quote.sdk

/**
 * 期权产品多传的一些快速字段
 * */
class SpecialOptionFastField: FastField {

    override fun getFields(): List<Field> = arrayListOf(
        Field.optionMidPrice, Field.optionOptIv, Field.optionContractSize,
        Field.optionTimeValue, Field.optionIntrinsicValue, Field.optionUsEu)
}
