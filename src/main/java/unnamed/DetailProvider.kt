/*
 * Exposes an optional MarketDataApi through a read-only detail property.
 */
package unnamed

interface DetailProvider {
    val detail: MarketDataApi?
}
