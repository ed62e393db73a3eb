package unnamed

/**
 * An index tab panel that can be switched to the volume-only mode of the time-share chart:
 * StockChartFragment enables it there (and for special and overseas markets).
 */
interface SecondaryIndexTabController {
    fun setIndexEnabled(enabled: Boolean)
}
