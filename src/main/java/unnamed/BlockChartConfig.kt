/*
 * Exposes five fixed strings to DefaultIndexPolicy through its overridden properties, and answers
 * false to hasIndexCache for every index.
 */
package unnamed

import net.valvarex.quote.chart.entity.Index

class BlockChartConfig : DefaultIndexPolicy() {
    override val name: String
        get() = "key_block_all_skill"
    override val token: String
        get() = "block_main_chart_view"
    override val url: String
        get() = "blockIsFirstLoadMainSkill"
    override val version: String
        get() = "blockIsFirstLoadSubSkill"
    override val key: String
        get() = "block_sub_chart_view"

    override fun hasIndexCache(index: Index): Boolean = false
}
