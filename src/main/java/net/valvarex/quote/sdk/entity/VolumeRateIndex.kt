/*
 * Holds a volume-ratio reading for one code; four fields map to capitalised Gson JSON keys, and
 * the constructor defaults are -1, empty string, 0 and NaN.
 */
package net.valvarex.quote.sdk.entity

import com.google.gson.annotations.SerializedName

/**
 * 量比指标
 */
data class VolumeRateIndex(
	/**
	 * 行情细分市场类型
	 */
	var market: Int? = -1,
	/**
	 * 代码
	 */
	var code: String? = "",
	/**
	 * 时间
	 */
	@SerializedName("Time")
	var time: Long? = 0,
	/**
	 * 量比
	 */
	@SerializedName("VolumeRate")
	var volumeRate: Double? = Double.NaN,
	/**
	 * 指标累计买入量
	 */
	@SerializedName("BuyVolumeSum")
	var buyVolumeSum: Double? = Double.NaN,
	/**
	 * 指标累计卖出量
	 */
	@SerializedName("SellVolumeSum")
	var sellVolumeSum: Double? = Double.NaN
) {
	/**
	 * Prints only time and volumeRate.
	 */
	override fun toString(): String {
		return "[$time, $volumeRate]"
	}
}
