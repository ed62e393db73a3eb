/*
 * Supplies the default chart indicator set: four built-in indexes, only the first built with true.
 * That one is the default main chart and the other three are the default sub charts; without
 * permission the sub charts come from DefaultSkills.DEFAULT_SUB_SKILLS.
 */
package unnamed

import net.valvarex.quote.chart.entity.IndexCacheData

// 默认指标集
class MainIndexTabProvider : IndexSkillConfig() {
    override fun getBuiltinIndexes(): List<IndexCacheData> {
        val builtinIndexMap = listOf(
            IndexCacheData("主升追踪", true),
            IndexCacheData("量能异动", false),
            IndexCacheData("换手热度", false),
            IndexCacheData("主力流向", false)
        )

        return builtinIndexMap
    }

    /**
     * 获取指标默认选中的主图
     */
    override fun getDefaultMainIndex(): List<String> = listOf("主升追踪")

    /**
     * 获取指标默认选中的副图
     */
    override fun getDefaultSubIndex(): List<String> = listOf("量能异动", "换手热度", "主力流向")

    /**
     * 默认副图指标集
     */
    override fun getDefaultSubIndexNoPermission(): List<String> {
        return DefaultSkills.DEFAULT_SUB_SKILLS.toList()
    }
}
