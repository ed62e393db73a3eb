/*
 * Supplies the default indicator choices for the trend chart, with separate main and sub defaults
 * for users with and without permission, plus the built-in indicator list.
 */
package unnamed

import net.valvarex.quote.chart.entity.IndexCacheData

/**
 * @Description 指标默认配置
 */
class TrendIndexConfig : IndexSkillConfig() {


    override fun getDefaultMainIndex(): List<String> {
        return listOf("趋势二波")
    }

    override fun getDefaultMainIndexNoPermission(): List<String> {
        return listOf("MA")
    }


    override fun getDefaultSubIndex(): List<String> {
        return listOf("主力吸筹", "主力控盘")
    }

    override fun getDefaultSubIndexNoPermission(): List<String> {
        return listOf("MACD", "VOL")
    }


    /**
     * Five built-in indicators; only the permitted main default and one other entry carry true.
     */
    override fun getBuiltinIndexes(): List<IndexCacheData> {

        return listOf(
            IndexCacheData("趋势二波", true),
            IndexCacheData("主力吸筹", false),

            IndexCacheData("主力控盘", false),
            IndexCacheData("成交量plus", false),

            IndexCacheData("趋势操盘", true),

            )
    }
}
