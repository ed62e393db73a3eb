/*
 * Works out which chart indexes are listed and which are saved as the default main-chart and
 * sub-chart selections for a config, keyed by the runtime class name. onShow and onHide both hand
 * restoreIndexes a set of IndexCacheManager callbacks plus this class's default-list getters, one
 * set for the main chart and one for the sub chart. restoreIndexes decides, only while the saved
 * list is empty and the first-load flag is still set, whether to write every offered index, the
 * permitted defaults, or the no-permission fallback. Subclasses change the outcome by overriding
 * getBuiltinIndexes and the default-list getters.
 */
package unnamed

import android.content.Context
import com.cyvivio.util.H5UrlManager
import net.valvarex.quote.chart.entity.IndexCacheData

open class IndexSkillConfig : DefaultIndexPolicy() {
    /**
     * Each of these strings is built from javaClass.simpleName, so every subclass gets its own
     * distinct values without overriding them.
     */
    override val name: String get() {
        return "key_" + javaClass.simpleName + "_all_skill"
    }

    override val key: String get() {
        return javaClass.simpleName + "_sub_chart_view"
    }

    override val url: String get() {
        return javaClass.simpleName + "IsFirstLoadSubSkill"
    }

    override val token: String get() {
        return javaClass.simpleName + "IsFirstLoadMainSkill"
    }

    override val version: String get() {
        return javaClass.simpleName + "_main_chart_view"
    }

    /**
     * The result lists built-in indexes first, then the standard ones. With no overrides that is
     * 涨停狙击, 成交量plus, 趋势操盘, MA, MACD, KDJ, BOLL, VOL.
     */
    override fun loadIndexCache(context: Context): List<IndexCacheData> {
        val list = ArrayList<IndexCacheData>()
        list.addAll(getBuiltinIndexes())
        list.addAll(getDefaultIndexes())
        return list
    }

    private fun getDefaultIndexes(): List<IndexCacheData> {
        val out = ArrayList<IndexCacheData>()
        out.add(IndexCacheData("MA", true))
        out.add(IndexCacheData("MACD", false))
        out.add(IndexCacheData("KDJ", false))
        out.add(IndexCacheData("BOLL", true))
        out.add(IndexCacheData("VOL", false))
        return out
    }

    /**
     * Subclasses override this to change both the cache list and the two getVDefault*IndexList
     * results, since all of them read it.
     */
    protected open fun getBuiltinIndexes(): List<IndexCacheData> {
        val out = ArrayList<IndexCacheData>()
        out.add(IndexCacheData("涨停狙击", true))
        out.add(IndexCacheData("成交量plus", false))
        out.add(IndexCacheData("趋势操盘", true))
        return out
    }

    /**
     * This hook restores the main-chart selection, while onHide runs the same logic against the
     * sub-chart callbacks. Both are final, so subclasses can only change the lists fed in.
     */
    final override fun onShow(context: Context, indexCacheManager: IndexCacheManager) {
        restoreIndexes(
            context,
            indexCacheManager::getMainSkillKeys,
            indexCacheManager::saveMainIndexType,
            indexCacheManager::isMainChartVisible,
            indexCacheManager::setMainChartVisible,
            this::getDefaultMainIndex,
            this::getDefaultMainIndexNoPermission,
            this::getVDefaultMainIndexList
        )
    }

    final override fun onHide(context: Context, indexCacheManager: IndexCacheManager) {
        restoreIndexes(
            context,
            indexCacheManager::getSubSkillKeys,
            indexCacheManager::saveSubIndexType,
            indexCacheManager::isSubChartVisible,
            indexCacheManager::setSubChartVisible,
            this::getDefaultSubIndex,
            this::getDefaultSubIndexNoPermission,
            this::getVDefaultSubIndexList
        )
    }

    private fun restoreIndexes(
        context: Context,
        readSkills: (Context) -> List<String>,
        writeSkill: (Context, String) -> Unit,
        isFirstLoad: (Context) -> Boolean,
        setFirstLoad: (Context, Boolean) -> Unit,
        defaultSkills: () -> List<String>,
        noPermissionSkills: () -> List<String>,
        allSkills: () -> List<String>
    ) {
        // Defaults are only written on the first load when nothing has been saved yet
        val skills = readSkills(context)
        // The first-load flag is cleared on both branches, so the defaults can be written at most
        // once even if the saved list later becomes empty.
        if (skills.isEmpty() && isFirstLoad(context)) {
            setFirstLoad(context, false)
            // When the feature is enabled, the permission check is skipped and every offered index
            // for this chart is written.
            if (H5UrlManager.isFeatureEnabled()) {
                allSkills().forEach { writeSkill(context, it) }
            } else {
                val showSkill = defaultSkills()
                // Defaults are kept only if every one has permission 1. Otherwise the whole
                // fallback list replaces them. For example, if 涨停狙击 is not 1, MA is written for
                // the main chart. An empty default list passes all() and writes nothing.
                val indexList: List<String> = if (showSkill.all { SkillPrefs.getIndexPermission(context, it) == 1 }) {
                    showSkill
                } else {
                    noPermissionSkills()
                }
                indexList.forEach { writeSkill(context, it) }
            }
        } else {
            setFirstLoad(context, false)
        }
    }

    open fun getDefaultMainIndex(): List<String> = listOf("涨停狙击")

    open fun getDefaultMainIndexNoPermission(): List<String> = listOf("MA")

    open fun getDefaultSubIndex(): List<String> = listOf("成交量plus")

    /**
     * This returns the same list as getDefaultSubIndex, so without an override the sub chart
     * writes 成交量plus whether or not the permission check passes.
     */
    open fun getDefaultSubIndexNoPermission(): List<String> = listOf("成交量plus")

    /**
     * Every main-chart index this config offers (built-in first), written on the first load when
     * the feature is enabled.
     */
    open fun getVDefaultMainIndexList(): List<String> =
        (getBuiltinIndexes() + getDefaultIndexes()).filter { it.isMainSkill }.map { it.id }

    /**
     * Every sub-chart index this config offers (built-in first), written on the first load when the
     * feature is enabled.
     */
    open fun getVDefaultSubIndexList(): List<String> =
        (getBuiltinIndexes() + getDefaultIndexes()).filter { !it.isMainSkill }.map { it.id }
}
