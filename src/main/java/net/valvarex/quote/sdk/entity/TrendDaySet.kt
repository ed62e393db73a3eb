/*
 * Turns a DZQuoteTrend into read-only header fields plus one TrendDay per entry of dataList, each
 * of which builds its own Trend points. Only usTickType is mutable; it starts at UsTickType.NONE,
 * and nothing in this class derives it from the source data.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteTrend
import net.valvarex.quote.sdk.UsTickType
import net.valvarex.quote.sdk.Utils
import java.util.ArrayList

/**
 * 多个交易日的分时数据
 */
open class TrendDaySet(set: DZQuoteTrend) {
	/**
	 * 市场类型
	 */
	val marketId = set.market_id
	/**
	 * 行情代码
	 */
	val code = set.code
	/**
	 * 昨收
	 */
	val prevClose = set.prev_close
	/**
	 * 昨结
	 */
	val prevSettle = set.prev_settle
	/**
	 * 昨日参考价，主要针对美股盘前、盘后数据
	 */
	val prevReferPrice = set.prev_refer_price
	/**
	 * 时间
	 */
	val time = set.time
	/**
	 * 多个交易日的分时数据
	 */
	val trendDays = getTrendDayList(set.dataList)
	/**
	 * 美股数据类型，默认为 NONE
	 * 根据此值区分是正常盘中、盘前、还是盘后
	 */
	var usTickType = UsTickType.NONE

	private fun getTrendDayList(days: List<DZQuoteTrend.DZQuoteTrendDayItem>?): List<TrendDay> {
		// A null or empty dataList yields emptyList().
		if ( days == null || days.isEmpty() ) return emptyList()

		val list = ArrayList<TrendDay>()
		for(day in days) {
			list.add(TrendDay(day))
		}

		return list
	}

	override fun toString(): String {
		// trendDays is printed through its own toString, so each day's Trend list is nested in the
		// output.
		return "TrendDaySet[时间："+ this.time +", 市场："+ Utils.getMarketTypeBy(this.marketId) +", 代码："+ this.code +"，分笔类型："+ this.usTickType +", 昨收：" + Utils.formatStringPrice(this.prevClose, 3) + ", "+this.trendDays+"]"
	}
}
