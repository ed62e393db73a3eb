package unnamed

/**
 * Price texts of a stock page header.
 */
object PriceFormatter {
    /** A price the quote has not given: no number, or not above zero. */
    @JvmStatic
    fun isInvalid(price: Double): Boolean = price.isNaN() || price <= 0.0

    /** [price] with [decimals] places, "--" for no price. */
    @JvmStatic
    fun formatPrice(price: Double, decimals: Int): String =
        if (isInvalid(price)) "--" else NumberFormatter.formatCompact(price, decimals)

    /** A change ratio ([percent] a fraction, 0.0035 for +0.35%) signed, with [decimals] places and a "%". */
    @JvmStatic
    fun formatPercent(percent: Double, decimals: Int): String =
        NumberFormatter.formatFixed(percent, decimals)
}
