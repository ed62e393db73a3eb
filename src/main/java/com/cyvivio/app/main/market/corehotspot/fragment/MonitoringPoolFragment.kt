/*
 * Reuses the AI stock selection quote list with its own sort tag and header columns, and with tips
 * switched off.
 */
package com.cyvivio.app.main.market.corehotspot.fragment

/**
 * 监测池
 */
internal class MonitoringPoolFragment : AiStockSelectionQuoteListFragment() {
    override fun getSortTag(): String {
            return "TAG_MONITORING_POOL"
        }
    override fun isTipEnabled(): Boolean = false
    override fun getHeaderArrayId(): Int = R.array.monitoring_pool_header

}
