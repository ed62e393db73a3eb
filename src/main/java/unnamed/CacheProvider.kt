/*
 * Each read of source creates and returns a new NoOpChartPageCallback.
 */
package unnamed

class CacheProvider : TabDataProvider {
    override val source: ChartPageCallback
        get() = NoOpChartPageCallback()
}
