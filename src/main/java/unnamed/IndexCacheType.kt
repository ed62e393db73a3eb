/*
 * Serializable enum naming the cache kinds used when pulling index data; DEFAULT is the fallback
 * that the companion returns.
 */
package unnamed

import java.io.Serializable

/**
 * 拉取指数缓存类型
 */

enum class IndexCacheType : Serializable {
    DEFAULT,
    BIG_DRAGON,
    AI_SELECTED_2,

    AI_SELECTED_3,

    AI_SELECTED_4,

    MASTER_SELECTED,

    SMART_INVESTMENT_SELECTION,
    STRATEGY_LTQD,
    STRATEGY_LTZS,
    STRATEGY_LTEB,
    STRATEGY_LTJY,
    STRATEGY_QSLT,

    DEFAULT_TREND;

    companion object {
        /**
         * Always returns DEFAULT, giving callers one place to get the fallback type.
         */
        fun defaultType(): IndexCacheType = DEFAULT
    }

}
