/*
 * Lays out the five-level Hong Kong order book as 30 fields. Buy levels 0 to 4 come first, then
 * sell levels 0 to 4, and each level is price, volume, broker. For example, sell level 2 price is
 * item 21 (index 21, zero-based).
 */
package net.valvarex.quote.sdk

/**
 * 五档【委买委卖】：港股买卖五档; each level as price, volume, broker, all buy levels before the sell levels.
 */
class HK5BuySellFastField : FastField {
    /**
     * Builds a new list on each call, so a caller can reorder or trim it safely for its own
     * request.
     */
    override fun getFields(): List<Field> = arrayListOf(
            Field.buyPrice0,
            Field.buyVolume0,
            Field.buyBroker0,
            Field.buyPrice1,
            Field.buyVolume1,
            Field.buyBroker1,
            Field.buyPrice2,
            Field.buyVolume2,
            Field.buyBroker2,
            Field.buyPrice3,
            Field.buyVolume3,
            Field.buyBroker3,
            Field.buyPrice4,
            Field.buyVolume4,
            Field.buyBroker4,
            Field.sellPrice0,
            Field.sellVolume0,
            Field.sellBroker0,
            Field.sellPrice1,
            Field.sellVolume1,
            Field.sellBroker1,
            Field.sellPrice2,
            Field.sellVolume2,
            Field.sellBroker2,
            Field.sellPrice3,
            Field.sellVolume3,
            Field.sellBroker3,
            Field.sellPrice4,
            Field.sellVolume4,
            Field.sellBroker4
    )
}
