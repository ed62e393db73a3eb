/*
 * Holds one tick as price, volume and broker id; toString prints the three values bare.
 */
package net.valvarex.quote.sdk.entity

/**
 * 分笔明细数据
 */
data class VolumePrice (
	/**
	 * 价格
	 */
	var price: Double,
	/**
	 * 该笔交易量
	 */
	var volume: Double,
	/**
	 * 经纪商 ID
	 */
	var broker:    Int
) {
	override fun toString(): String {
		return "VolumePrice["+this.price+", "+this.volume+", "+this.broker + "]"
	}
}
