/*
 * Wraps one DZQuoteTrendItem as a mutable intraday point. Open, high, low, close and avg go
 * through Utils.formatPrice with argument 5 when the object is built, while time, volume, amount,
 * trade day, hold, trade rate and circulating value are taken unchanged. copy overwrites all
 * twelve fields from another Trend, and toString prints a labelled summary.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteTrend
import net.valvarex.quote.sdk.Utils

/**
 * 分时数据
 */
open class Trend(item: DZQuoteTrend.DZQuoteTrendItem) {
	/**
	 * 时间
	 */
	var time: String? = item.time
	/**
	 * 开盘价
	 * 精度调节为本地精度
	 */
	var open: Double = formatPrice(item.open)
	/**
	 * 最高价
	 * 精度调节为本地精度
	 */
	var high: Double = formatPrice(item.high)
	/**
	 * 最低价
	 * 精度调节为本地精度
	 */
	var low: Double = formatPrice(item.low)
	/**
	 * 收盘价
	 * 精度调节为本地精度
	 */
	var close: Double = formatPrice(item.close)
	/**
	 * 成交量
	 */
	var volume: Double = item.volume
	/**
	 * 成交金额
	 */
	var amount: Double = item.amount
	/**
	 * 交易日
	 */
	var tradeDay: String? = item.trade_day
	/**
	 * 均价
	 * 精度调节为本地精度
	 */
	var avg: Double = formatPrice(item.avg)
	/**
	 * 持仓量
	 */
	var hold: Double= item.hold
	/**
	 * 当前总换手率
	 */
	var tradeRate: Double = item.trade_rate
	/**
	 * 当前流通市值
	 */
	var circCapital: Double = item.circ_capital

	private fun formatPrice(price: Double): Double {
		return Utils.formatPrice(price, 5)
	}

	/**
	 * Copies the stored values as they are, so prices are not passed through formatPrice again,
	 * and a null time or tradeDay carries over.
	 */
	fun copy(td: Trend) {
		this.time    = td.time
		this.open    = td.open
		this.high    = td.high
		this.low     = td.low
		this.close   = td.close
		this.volume  = td.volume
		this.amount  = td.amount
		this.tradeDay = td.tradeDay
		this.avg     = td.avg
		this.hold    = td.hold
		this.tradeRate = td.tradeRate
		this.circCapital = td.circCapital
	}

	/**
	 * Leaves out hold, tradeRate and circCapital.
	 */
	override fun toString(): String {
		return "Trend[时间："+this.time+", 开："+this.open+", 收："+this.close+", 高："+this.high+", 低："+this.low+", 量："+this.volume+", 额："+this.amount+", 交易日："+this.tradeDay+", 均价："+this.avg+"]"
	}
}
