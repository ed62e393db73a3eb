/*
 * Supplies fixed chart-index settings by overriding IndexSkillConfig: a list of built-in indexes,
 * each with a boolean flag, and the default main and sub index names, with separate defaults for
 * the no-permission case.
 */
package unnamed

import net.valvarex.quote.chart.entity.IndexCacheData

open class IndexConfig : IndexSkillConfig() {
    override fun getBuiltinIndexes(): List<IndexCacheData> {
        return listOf(
            IndexCacheData("趋势操盘", true),
            IndexCacheData("主力操盘", true),
            IndexCacheData( "主力控盘", false),
            IndexCacheData("主力吸筹", false),
            IndexCacheData("龙头基因", false),
            IndexCacheData("龙头波段", false),
            IndexCacheData("五彩振幅", false),
            IndexCacheData("涨停狙击", true),
            IndexCacheData("成交量plus", false),
        )
    }

    override fun getDefaultMainIndex(): List<String> {
        return listOf("趋势操盘")
    }

    override fun getDefaultMainIndexNoPermission(): List<String> {
        return listOf("趋势操盘")
    }

    override fun getDefaultSubIndex(): List<String> {
        return listOf("主力吸筹", "主力控盘")
    }

    /**
     * Without permission, the default sub index is MA, which is not in the built-in list above.
     */
    override fun getDefaultSubIndexNoPermission(): List<String> {
        return listOf("MA")
    }
}
