/*
 * Builds the index list for a LiveListView and restores saved chart skills once. loadIndexCache
 * adds the DefaultSkills main skills (flag true), then the sub skills (flag false), each limited
 * to the day-K cycle, and then a fixed set of eleven indexes. onShow and onHide both go through
 * restoreSkills. onShow works on the main chart's saved keys and visibility flag, and onHide on
 * the sub chart's, and both write back through IndexCacheManager. The string properties return
 * fixed text.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.entity.IndexCacheData

class BigDragonIndexCacheProvider : LiveListView {

    // Only when nothing is saved and the flag is set: adds every enabled skill, then clears the flag.
    private fun restoreSkills(
        context: Context,
        allSkills: Array<String>,
        savedSkills: List<String>,
        chartVisible: Boolean,
        onRestore: (type: String) -> Unit,
        onEmpty: () -> Unit
    ) {
        // If the chart already has saved keys, or its visibility flag is false, the method returns
        // here. The onEmpty callbacks in this file set that flag to false, so after one pass every
        // later call stops at this line.
        if (savedSkills.isNotEmpty() || !chartVisible) return
        allSkills.forEach { skill ->
            if (SkillPrefs.getFlag(context, skill) == 1 && !TextUtils.isEmpty(skill)) {
                onRestore(skill)
            }
        }
        // This runs even when no skill was restored, so the visibility flag is cleared either way.
        onEmpty()
    }

    /**
     * Each call builds a new mutable list, so callers can change it. The Boolean is the same
     * constructor argument that loadIndexCache sets to true for main skills and false for sub
     * skills.
     */
    private fun defaultIndexes(): MutableList<IndexCacheData> = mutableListOf<IndexCacheData>().apply {
        add(IndexCacheData("涨跌停数", false))
        add(IndexCacheData("MA", true))
        add(IndexCacheData("MACD", false))
        add(IndexCacheData("KDJ", false))
        add(IndexCacheData("BOLL", false))
        add(IndexCacheData("VOL", false))
        add(IndexCacheData("五彩振幅", false))
        add(IndexCacheData("成交量plus", false))
        add(IndexCacheData("涨停狙击", true))
        add(IndexCacheData("趋势二波", true))
        add(IndexCacheData("超跌D信号", true))
    }

    override fun onShow(context: Context, indexCacheManager: IndexCacheManager) {
        restoreSkills(
            context = context,
            allSkills = DefaultSkills.mainSkills,
            savedSkills = indexCacheManager.getMainSkillKeys(context),
            chartVisible = indexCacheManager.isMainChartVisible(context),
            onRestore = { indexCacheManager.saveMainIndexType(context, it) },
            onEmpty = { indexCacheManager.setMainChartVisible(context, false) }
        )
    }

    /**
     * Entries come in this order: main skills, sub skills, then the defaults. Empty names are
     * dropped and duplicates are kept. For example, two non-empty main skills and one sub skill
     * give 2 + 1 + 11 = 14 entries.
     */
    override fun loadIndexCache(context: Context): MutableList<IndexCacheData> {
        val list = mutableListOf<IndexCacheData>()
        DefaultSkills.mainSkills.forEach { skill ->
            if (!TextUtils.isEmpty(skill)) {
                // Each skill entry gets a cycle list holding only the chart_day_k id.
                list.add(IndexCacheData(skill, true).apply { setCycleList(intArrayOf(R.id.chart_day_k)) })
            }
        }
        DefaultSkills.subSkills.forEach { skill ->
            if (!TextUtils.isEmpty(skill)) {
                list.add(IndexCacheData(skill, false).apply { setCycleList(intArrayOf(R.id.chart_day_k)) })
            }
        }
        list.addAll(defaultIndexes())
        return list
    }

    override fun onHide(context: Context, indexCacheManager: IndexCacheManager) {
        restoreSkills(
            context = context,
            allSkills = DefaultSkills.subSkills,
            savedSkills = indexCacheManager.getSubSkillKeys(context),
            chartVisible = indexCacheManager.isSubChartVisible(context),
            onRestore = { indexCacheManager.saveSubIndexType(context, it) },
            onEmpty = { indexCacheManager.setSubChartVisible(context, false) }
        )
    }

    override val name: String get() = "key_big_dragon_all_skill"

    /**
     * Returns false for every index, whatever is passed.
     */
    override fun hasIndexCache(index: Index): Boolean = false

    override val key: String get() = "big_dragon_sub_chart_view"

    override val url: String get() = "bigDragonIsFirstLoadSubSkill"

    override val token: String get() = "bigDragonIsFirstLoadMainSkill"

    override val version: String get() = "big_dragon_main_chart_view"
}
