package unnamed

import android.content.Context

/**
 * Quote figures as shown: amounts and volumes with units, changes as percentages, and the colour
 * of a change.
 */
object QuoteUtils {
    /** Colour of a change: rise, fall, or the attr colour [noZeroRes] for no change. */
    @JvmStatic
    fun getChangeColor(context: Context, value: Double, noZeroRes: Int): Int =
        ViewUtils2.getChangeColor(context, value, noZeroRes)

    @JvmStatic
    fun formatAmount(decimals: Int, value: String): String = ViewUtils2.formatAmount(decimals, value)

    /** A turnover with the unit from [units] (e.g. 万, 亿). */
    @JvmStatic
    fun getAmount(value: Double, decimals: Int, compact: Boolean, units: Array<String>): String =
        NumberFormatter.formatDecimals(value, decimals, compact, units)

    /** A volume with the unit from [units]. */
    @JvmStatic
    fun getVolume(value: Double, decimals: Int, compact: Boolean, units: Array<String>): String =
        NumberFormatter.formatDecimals(value, decimals, compact, units)

    @JvmStatic
    fun divideByCount(total: Double, count: Long): Double = NumberFormatter.divideByCount(total, count)

    @JvmStatic
    fun rateChange(value: Double, base: Double): Double = NumberFormatter.rateChange(value, base)

    @JvmStatic
    fun relativeDifference(value: Double, base: Double): Double = NumberFormatter.relativeDifference(value, base)

    @JvmStatic
    fun percentageDelta(value: Double, base: Double): Double = NumberFormatter.percentageDelta(value, base)

    /** A ratio as a percentage without a "+" (0.0123 gives "1.23%", NaN gives "--"). */
    @JvmStatic
    fun getPercentWithoutSign(ratio: Double, decimals: Int): String =
        if (ratio.isNaN()) "--" else NumberFormatter.formatPercentString(ratio * 100, decimals)
}
