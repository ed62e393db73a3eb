/*
 * Picks and builds a LiveListView from the current indexCacheType. Each named type maps to a fixed
 * config class, and any other type falls back to one of two classes chosen by the market type of
 * marketId. The type can be replaced through resetIndexCacheType before any createCache call.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.MarketUtils

/**
 * 根据指数缓存类型创建对应的缓存类
 */
internal class IndexCacheSelector {
    /** 当前的市场ID */
    private var marketId = -1
    /** 当前的自定义拟合的类型 */
    lateinit var indexCacheType: IndexCacheType

    /**
     * Starts as DEFAULT, so createCache takes the market fallback for this market.
     */
    constructor(marketId: Int) {
        resetIndexCacheType(IndexCacheType.DEFAULT)
        this.marketId = marketId
    }

    /**
     * Leaves marketId at -1, so a fallback type here passes -1 to MarketUtils.getMarketType.
     */
    constructor(indexCacheType: IndexCacheType) {
        resetIndexCacheType(indexCacheType)
    }

    /**
     * 创建对应的缓存类
     */
    fun createCache(): LiveListView {
        return when (indexCacheType) {
            IndexCacheType.SMART_INVESTMENT_SELECTION -> SmartInvestmentIndexConfig()
            IndexCacheType.BIG_DRAGON -> BigDragonIndexCacheProvider()
            IndexCacheType.AI_SELECTED_2 -> IndexSkillConfig()
            IndexCacheType.AI_SELECTED_3 -> TrendIndexConfig()
            IndexCacheType.AI_SELECTED_4 -> TrendIndexConfig2()
            IndexCacheType.MASTER_SELECTED -> IndexConfig()
            IndexCacheType.DEFAULT_TREND -> DefaultTrendIndexConfig()
            IndexCacheType.STRATEGY_LTQD -> DefaultIndexTabs()
            IndexCacheType.STRATEGY_LTZS -> MainIndexTabProvider()
            IndexCacheType.STRATEGY_LTEB -> SkillDefaults()
            IndexCacheType.STRATEGY_LTJY -> StrategyLtjyIndexConfig()
            IndexCacheType.STRATEGY_QSLT -> StrategyQsltIndexConfig()
            else -> {
                val market = MarketUtils.getMarketType(marketId)
                // Market types 0, 5 and 12 get BlockChartConfig; any other value gets
                // DefaultIndexPolicy.
                if (market == 0 || market == 5 || market == 12) {
                    BlockChartConfig()
                } else {
                    DefaultIndexPolicy()
                }
            }
        }
    }

    /**
     * 需要重置字段的时候
     */
    fun resetIndexCacheType(value: IndexCacheType) {
        this.indexCacheType = value
    }


}
