package net.valvarex.quote.sdk.entity

/**
 * 分时量比数据
 *
 * @param time 时间
 * @param volumeRate 实时量比
 */
data class VolumeRate(
	/**
	 * 时间
	 */
	val time: Long,
	/**
	 * 量比
	 */
	val volumeRate: Double
) {
	/**
	 * Gives the same text as the generated data-class toString.
	 */
	override fun toString(): String {
		return "VolumeRate(time=$time, volumeRate=$volumeRate)"
	}
}
