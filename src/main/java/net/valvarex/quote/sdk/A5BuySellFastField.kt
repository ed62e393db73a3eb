package net.valvarex.quote.sdk

/**
 * 五档【委买委卖】
 */
class A5BuySellFastField : FastField {
    /**
     * Five levels per side, indices 0 to 4, each as price, volume, broker. All buy levels come
     * before any sell level, giving 30 fields.
     */
    override fun getFields(): MutableList<Field> {
        val fields = mutableListOf<Field>()
        fields.add(Field.buyPrice0)//买委买价
        fields.add(Field.buyVolume0)//买委买量
        fields.add(Field.buyBroker0)//买委买经纪商
        fields.add(Field.buyPrice1)//买委买价
        fields.add(Field.buyVolume1)//买委买量
        fields.add(Field.buyBroker1)//买委买经纪商
        fields.add(Field.buyPrice2)//买委买价
        fields.add(Field.buyVolume2)//买委买量
        fields.add(Field.buyBroker2)//买委买经纪商
        fields.add(Field.buyPrice3)//买委买价
        fields.add(Field.buyVolume3)//买委买量
        fields.add(Field.buyBroker3)//买委买经纪商
        fields.add(Field.buyPrice4)//买委买价
        fields.add(Field.buyVolume4)//买委买量
        fields.add(Field.buyBroker4)//买委买经纪商
        // The sell side starts only after all five buy levels.
        fields.add(Field.sellPrice0)//卖委卖价
        fields.add(Field.sellVolume0)//卖委卖量
        fields.add(Field.sellBroker0)//卖委卖经纪商
        fields.add(Field.sellPrice1)//卖委卖价
        fields.add(Field.sellVolume1)//卖委卖量
        fields.add(Field.sellBroker1)//卖委卖经纪商
        fields.add(Field.sellPrice2)//卖委卖价
        fields.add(Field.sellVolume2)//卖委卖量
        fields.add(Field.sellBroker2)//卖委卖经纪商
        fields.add(Field.sellPrice3)//卖委卖价
        fields.add(Field.sellVolume3)//卖委卖量
        fields.add(Field.sellBroker3)//卖委卖经纪商
        fields.add(Field.sellPrice4)//卖委卖价
        fields.add(Field.sellVolume4)//卖委卖量
        fields.add(Field.sellBroker4)//卖委卖经纪商
        return fields
    }

}
