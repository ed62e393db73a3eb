/*
 * Returns a new StockQuotePlugin as the StockQuoteRemote data source on each call.
 */
package unnamed

object ModelFactory {
    fun createDataSource(): StockQuoteRemote = StockQuotePlugin()
}
