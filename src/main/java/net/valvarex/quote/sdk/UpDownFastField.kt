/*
 * A field set for quote requests: stock identity, name, and the up, down and even fields.
 */
package net.valvarex.quote.sdk

/**
 * 包含涨、跌、平字段的快速字段.
 */
class UpDownFastField : FastField {
    override fun getFields(): List<Field> {
        return arrayListOf(Field.marketId, Field.code, Field.name2, Field.up, Field.down, Field.even)
    }
}
