/*
 * Index configuration with three built-in indexes, each carrying a boolean flag, plus default main
 * and sub indexes and separate defaults for users without permission.
 */
package unnamed

import net.valvarex.quote.chart.entity.IndexCacheData

class TrendIndexConfig2 : IndexSkillConfig() {

    override fun getBuiltinIndexes(): List<IndexCacheData> {
        val data = mutableListOf<IndexCacheData>()
        data.add(IndexCacheData("超跌D信号", true))
        data.add(IndexCacheData("成交量plus", false))
        data.add(IndexCacheData("趋势操盘", true))
        return data
    }

    override fun getDefaultMainIndex() = listOf("超跌D信号")

    /**
     * Without permission the main index falls back to MA.
     */
    override fun getDefaultMainIndexNoPermission() = listOf("MA")

    override fun getDefaultSubIndex() = listOf("成交量plus")

    override fun getDefaultSubIndexNoPermission() = listOf("成交量plus")

}
