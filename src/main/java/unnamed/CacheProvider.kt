package unnamed

class CacheProvider : TabDataProvider {
    /**
     * Each call hands out a fresh NoOpChartPageCallback instance.
     */
    override fun getSource(): ChartPageCallback {
        return NoOpChartPageCallback()
    }
}
