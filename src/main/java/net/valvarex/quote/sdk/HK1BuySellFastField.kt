package net.valvarex.quote.sdk

/**
 * 一档【委买委卖】：港股买卖一档; each level as price, volume, broker, all buy levels before the sell levels.
 */
class HK1BuySellFastField : FastField {
    override fun getFields(): List<Field> = arrayListOf(
            Field.buyPrice0,
            Field.buyVolume0,
            Field.buyBroker0,
            Field.sellPrice0,
            Field.sellVolume0,
            Field.sellBroker0
    )
}
