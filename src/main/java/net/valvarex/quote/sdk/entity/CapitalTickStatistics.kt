/*
 * Holds one stock's capital-flow snapshot, split by order size (extra-large, large, mid, small,
 * mid-small) into buy and sell volumes and amounts, plus per-trade averages, latest price,
 * turnover rates, trade count and buy ratio. Every field is a mutable constructor property with an
 * "unset" default, so callers fill values in after construction, and data-class equality and copy
 * cover all of them. The only behaviour is a one-line summary in toString.
 */
package net.valvarex.quote.sdk.entity

import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.Utils

/**
 * 资金流向统计
 *
 * 未赋值的数值字段默认为 NaN，成交笔数默认为 -1。
 */
data class CapitalTickStatistics(
    var stock:                SimpleStock? = null,  // 关联商品
    var exBigVolumeBuy:       Double = Double.NaN,  // 超大单买入量
    var exBigVolumeSell:      Double = Double.NaN,  // 超大单卖出量
    var bigVolumeBuy:         Double = Double.NaN,  // 大单买入量
    var bigVolumeSell:        Double = Double.NaN,  // 大单卖出量
    var midVolumeBuy:         Double = Double.NaN,  // 中单买入量
    var midVolumeSell:        Double = Double.NaN,  // 中单卖出量
    var smallVolumeBuy:       Double = Double.NaN,  // 小单买入量
    var smallVolumeSell:      Double = Double.NaN,  // 小单卖出量
    var midSmallVolumeBuy:    Double = Double.NaN,  // 中小单买入量
    var midSmallVolumeSell:   Double = Double.NaN,  // 中小单卖出量
    var exBigAmountBuy:       Double = Double.NaN,  // 超大单买入资金
    var exBigAmountSell:      Double = Double.NaN,  // 超大单卖出资金
    var bigAmountBuy:         Double = Double.NaN,  // 大单买入资金
    var bigAmountSell:        Double = Double.NaN,  // 大单卖出资金
    var midAmountBuy:         Double = Double.NaN,  // 中单买入资金
    var midAmountSell:        Double = Double.NaN,  // 中单卖出资金
    var smallAmountBuy:       Double = Double.NaN,  // 小单买入资金
    var smallAmountSell:      Double = Double.NaN,  // 小单卖出资金
    var allAmountBuy:         Double = Double.NaN,  // 买入总额
    var allAmountSell:        Double = Double.NaN,  // 卖出总额
    var amountPerTransaction: Double = Double.NaN,  // 每笔成交金额
    var volumePerTransaction: Double = Double.NaN,  // 每笔成交股数
    var price:                Double = Double.NaN,  // 最新价
    var exBigChange:          Double = Double.NaN,  // 超大单换手率
    var bigChange:            Double = Double.NaN,  // 大单换手率
    var bigBuyChange:         Double = Double.NaN,  // 大单买单换手率
    var tradeCount:           Int    = -1,           // 成交笔数
    var buyRate:              Double = Double.NaN,  // 买入比例
) {
    // The summary prints only the buy/sell amounts for each size; volumes, the mid-small fields
    // and bigBuyChange are left out. Per-trade amount and volume go through
    // Utils.formatStringPrice with 2 decimals, while price, turnover rates and buy ratio use 5.
    // The stock, trade count and the two totals are interpolated directly, so unset values appear
    // as NaN or -1.
    override fun toString() =
        "CapitalTickStatistics[关联商品：${stock}，" +
        "超大单：${exBigAmountBuy}/${exBigAmountSell}，" +
        "大单：${bigAmountBuy}/${bigAmountSell}，" +
        "中单：${midAmountBuy}/${midAmountSell}，" +
        "小单：${smallAmountBuy}/${smallAmountSell}，" +
        "每笔金额：${Utils.formatStringPrice(amountPerTransaction.toDouble(), 2)}，" +
        "每笔股数：${Utils.formatStringPrice(volumePerTransaction, 2)}，" +
        "最新价：${Utils.formatStringPrice(price, 5)}，" +
        "超大单换手率：${Utils.formatStringPrice(exBigChange, 5)}，" +
        "大单换手率：${Utils.formatStringPrice(bigChange, 5)}，" +
        "成交笔数：$tradeCount，" +
        "买入比例：${Utils.formatStringPrice(buyRate, 5)}，" +
        "买入总额：$allAmountBuy，卖出总额：$allAmountSell]"
}
