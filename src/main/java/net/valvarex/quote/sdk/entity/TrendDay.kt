/*
 * Builds one trading day from a DZQuoteTrendDayItem: day and previous close are taken directly,
 * and each item of dataList becomes a Trend, in order.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteTrend
import net.valvarex.quote.sdk.Utils
import java.util.ArrayList

/**
 * 单个交易日的分时数据
 */
open class TrendDay(day: DZQuoteTrend.DZQuoteTrendDayItem) {
	/**
	 * 交易日
	 */
	var day = day.day
	/**
	 * 昨收
	 */
	var prevClose: Double = day.prev_close
	/**
	 * 一个交易日的分时数据
	 */
	val trends: List<Trend> = getTrends(day.dataList)

	override fun toString(): String {
		// prevClose is shown through Utils.formatStringPrice with argument 3, not as the raw
		// double.
		var prev = Utils.formatStringPrice(this.prevClose, 3);
		return "TrendDay[交易日："+this.day+"，当日昨收："+ prev +"，分时数据："+this.trends+"]"
	}

	private fun getTrends(list: List<DZQuoteTrend.DZQuoteTrendItem>?): List<Trend> {
		// A null or empty dataList gives an empty list instead of failing.
		if(list == null || list.isEmpty())  return ArrayList()

		val t = ArrayList<Trend>()
		for(item in list) {
			t.add(Trend(item))
		}

		return t
	}
}
