package com.cyvivio.app.main.market.corehotspot.fragment

/**
 * 监测池
 */
class MonitoringPoolFragment : AiStockSelectionQuoteListFragment() {
    /**
     * Only the sort tag, the tip flag and the header array differ from the parent list.
     */
    override val sortTag: String
        get() {
            return "TAG_MONITORING_POOL"
        }
    override val isTipEnabled: Boolean
        get() = false
    override val headerArrayId: Int
        get() = 2130903077

}
