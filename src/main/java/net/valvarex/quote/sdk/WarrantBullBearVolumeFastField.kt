/*
 * Supplies the reduced bull/bear warrant field list: time, identity, name, volume and amount only.
 */
package net.valvarex.quote.sdk

class WarrantBullBearVolumeFastField: FastField {

    override fun getFields(): List<Field> = arrayListOf(
            Field.time,
            Field.exchangeId,
            Field.marketId,
            Field.code,
            Field.name2,
            Field.volume,
            Field.amount)
}
