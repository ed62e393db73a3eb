/*
 * Supplies the one-level order book fields: best-bid price, volume and broker, then the same three
 * for the best ask, in that order.
 */
package net.valvarex.quote.sdk

/**
 * 一档【委买委卖】
 */
class A1BuySellFastField : FastField {
    override fun getFields(): MutableList<Field> {
        val fields = mutableListOf<Field>()
        fields.add(Field.buyPrice0)//买委买价
        fields.add(Field.buyVolume0)//买委买量
        fields.add(Field.buyBroker0)//买委买经纪商
        fields.add(Field.sellPrice0)//卖委卖价
        fields.add(Field.sellVolume0)//卖委卖量
        fields.add(Field.sellBroker0)//卖委卖经纪商
        return fields
    }

}
