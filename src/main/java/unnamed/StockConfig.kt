package unnamed

/**
 * The stock that the chart pages currently show.
 */
object StockConfig {
    @JvmStatic
    var marketId: Int = 0

    @JvmStatic
    var code: String? = null
}
