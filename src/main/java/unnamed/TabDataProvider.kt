/*
 * Exposes an optional ChartPageCallback source that implementers can supply.
 */
package unnamed

interface TabDataProvider {
    val source: ChartPageCallback?
}
