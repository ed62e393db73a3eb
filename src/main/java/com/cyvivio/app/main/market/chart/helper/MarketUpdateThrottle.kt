package com.cyvivio.app.main.market.chart.helper

/**
 * Throttle for market-list data refresh.
 * Band updates only run when:
 * <ol>
 *     <li>It has not been done within the last 5 minutes;</li>
 *     <li>Tag band has changed,</li>
 * </ol>
 */
object MarketUpdateThrottle {

    private val lastTimes by lazy { mutableMapOf<Int, Long>() }
    private val lastPairs by lazy { mutableMapOf<Int, Pair<String, String>>() }

    fun needsUpdate(marketIds: Set<Int>, pair: Pair<String, String>?): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        for (id in marketIds) {
            val lastTime = lastTimes[id]
            // 300_000 ms is 5 minutes. An unseen or expired id restarts its timer and returns at
            // once, so later ids are not checked.
            if (lastTime == null || currentTimeMillis - lastTime >= 300_000) {
                lastTimes[id] = currentTimeMillis
                return true
            }
            val lastPair = lastPairs[id]
            // A null pair is neither compared nor stored. The first pair stored for an id never
            // triggers an update.
            if (pair != null) {
                lastPairs[id] = pair
                if (lastPair != null) {
                    val (k, d) = lastPair
                    val (k1, d1) = pair
                    return k != k1 || d != d1
                }
            }
        }
        return false
    }
}
