/*
 * Lists the three extra fields requested for commodity futures, built fresh per call.
 */
package net.valvarex.quote.sdk

/**
 * 商品期货多传的一些字段
 * */
class SpecialFutureFastField: FastField {
    override fun getFields(): List<Field> = arrayListOf(
        Field.futureDiffEndCount, Field.futureHighLowWater, Field.diffHold
    )
}
