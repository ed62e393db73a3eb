/*
 * Supplies the default chart indicator setup: four built-in indexes, one default main index, and
 * three default sub indexes. Without permission, the sub indexes fall back to the shared default
 * skill set.
 */
package unnamed

import net.valvarex.quote.chart.entity.IndexCacheData

/**
 * 默认的主图、副图指标配置。
 */
class DefaultIndexTabs : IndexSkillConfig() {

    override fun getBuiltinIndexes(): List<IndexCacheData> = listOf(
        IndexCacheData("启动追踪", true),
        IndexCacheData("量能异动", false),
        IndexCacheData("换手热度", false),
        IndexCacheData("主力流向", false)
    )

    override fun getDefaultMainIndex(): List<String> {
        return listOf("启动追踪")
    }

    override fun getDefaultSubIndex(): List<String> {
        return listOf("量能异动", "换手热度", "主力流向")
    }

    override fun getDefaultSubIndexNoPermission(): List<String> {
        return DefaultSkills.DEFAULT_SUB_SKILLS.toList()
    }
}
