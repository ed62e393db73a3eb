/*
 * Supplies the default skill indicators: four built-in indexes, the first as the default main
 * index and the other three as sub indexes, while the sub list used without permission comes from
 * DefaultSkills.DEFAULT_SUB_SKILLS.
 */
package unnamed

import net.valvarex.quote.chart.entity.IndexCacheData

/**
 * 技能默认配置
 * 设定技能的默认指标
 */
open class SkillDefaults : IndexSkillConfig() {

    override fun getBuiltinIndexes(): List<IndexCacheData> {
        return listOf(
            IndexCacheData("擒龙追踪", true),
            IndexCacheData("共振追涨", false),
            IndexCacheData("强势起爆", false),
            IndexCacheData("动能二号", false)
        )
    }

    override fun getDefaultMainIndex(): List<String> {
        return listOf("擒龙追踪")
    }

    override fun getDefaultSubIndex(): List<String> {
        return listOf("共振追涨", "强势起爆", "动能二号")
    }

    override fun getDefaultSubIndexNoPermission(): List<String> {
        return DefaultSkills.DEFAULT_SUB_SKILLS.toList()
    }
}
