/*
 * Single-method callback receiving a market, code and start-to-end range.
 */
package unnamed

fun interface IndexRangeListener {
    fun onDataRange(marketId: Int, code: String, start: Long, end: Long)
}
