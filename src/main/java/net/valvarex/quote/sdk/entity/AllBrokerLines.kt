/*
 * Builds a broker buy/sell view from a DZBrokerBuySellVolume. It pairs buy and sell entries row by
 * row into BrokerLine objects, finds the largest chan_val on each side and formats the last date.
 * netBuySellList is set in its property initializer, which runs before the init block. Both read
 * the data property, so data must stay declared above them, or it would still be null when they
 * run.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZBrokerBuySellVolume
import net.valvarex.quote.sdk.SimpleStock
import unnamed.DateTimeUtils

open class AllBrokerLines(data: DZBrokerBuySellVolume) {

    val data: DZBrokerBuySellVolume = data
    /**
     * stock is not filled from data; it starts as a default SimpleStock and can be reassigned.
     */
    var stock: SimpleStock = SimpleStock()
    // 经纪商买卖抽象数据集合
    val netBuySellList: List<BrokerLine> = getBuySellList()
    // 最大买盘量
    val maxBuy: Double
    // 最大卖盘量
    val maxSell: Double
    // 统计时间天数
    val days: Int
    // 更新日期
    val updateTime: String

    init {
        maxBuy = getMaxBuyVolume()
        maxSell = getMaxSellVolume()
        days = data.days
        updateTime = getUpdateTime("yyyy-MM-dd")
    }

    private fun getBuySellList(): List<BrokerLine> {
        val list = mutableListOf<BrokerLine>()
        val sizeBuy = data.dataListBuy.size
        val sizeSell = data.dataListSell.size
        // Rows run to the length of the longer list, and the shorter side is padded with empty
        // DZBrokerElement entries. For example, 5 buys and 3 sells give 5 lines, with the sells at
        // rows 3 and 4 empty.
        val size = sizeBuy.coerceAtLeast(sizeSell)
        var buyVolume: BrokerVolume
        var sellVolume: BrokerVolume
        for (i in 0 until size) {
            buyVolume = if (i < sizeBuy) {
                BrokerVolume(data.dataListBuy[i])
            } else {
                BrokerVolume(DZBrokerBuySellVolume.DZBrokerElement())
            }
            sellVolume = if (i < sizeSell) {
                BrokerVolume(data.dataListSell[i])
            } else {
                BrokerVolume(DZBrokerBuySellVolume.DZBrokerElement())
            }
            list.add(BrokerLine(buyVolume, sellVolume))
        }
        return list
    }

    private fun getMaxBuyVolume(): Double {
        // A null or empty list gives 0.0. Starting from the first element rather than 0.0 lets the
        // result be negative when every chan_val is.
        if (data.dataListBuy.isNullOrEmpty()) {
            return 0.0
        }
        var max = data.dataListBuy[0].chan_val
        for (element in data.dataListBuy) {
            max = maxOf(max, element.chan_val)
        }
        return max;
    }

    private fun getMaxSellVolume(): Double {
        if (data.dataListSell.isNullOrEmpty()) {
            return 0.0
        }
        var max = data.dataListSell[0].chan_val
        for (element in data.dataListSell) {
            max = maxOf(max, element.chan_val)
        }
        return max;
    }

    /**
     * Formats lastDate with any pattern through DateTimeUtils. updateTime keeps the yyyy-MM-dd
     * form computed once at construction.
     */
    fun getUpdateTime(pattern: String): String {
        return DateTimeUtils.formatWithPattern(data.lastDate, pattern)
    }

    override fun toString(): String {
        return "[maxBuy=$maxBuy, maxSell=$maxSell, updateTime=$updateTime, days=$days, " +
                "buy=${data.dataListBuy}, sell=${data.dataListSell}]"
    }
}
