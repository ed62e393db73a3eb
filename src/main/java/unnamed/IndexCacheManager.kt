/*
 * Wraps a LiveListView and routes index (skill) cache reads and writes through IndexCacheUtils and
 * SpUtil. Stored data is keyed by the view's name, key, version, token and url. A Builder picks an
 * IndexCacheSelector by market id or cache type, creates the backing view and copies the market id
 * and type onto the manager. cacheType decides trend mode, which changes IndexCacheUtils lookups
 * and which ChartThreadLocals flag is read or written. Skill lists come from the cache, or from
 * the view with localized fields filled in when the cache is empty. syncSkillList prunes the
 * stored main and sub keys against a given list.
 */
package unnamed

import android.content.Context
import android.content.Intent
import net.valvarex.quote.chart.entity.Group
import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.entity.IndexCacheData
import net.valvarex.quote.chart.entity.IndexGroup
import net.valvarex.quote.chart.view.ChartThreadLocals

class IndexCacheManager(private val assistInterface: LiveListView) {
    companion object {
        /**
         * Lives in the companion, so it clears both preference files without needing a manager
         * instance.
         */
        fun clearCache(context: Context) {
            SpUtil.clear(context, IndexCacheUtils.getIndexNamePrefsName(context))
            SpUtil.clear(context, IndexCacheUtils.getIndexCachePrefsName(context))
        }
    }

    /**
     * Stays -1 unless set; Builder copies its own market id, which is -1 when built from a cache
     * type.
     */
    var marketId: Int = -1
    /**
     * DEFAULT_TREND turns on isTrend and selects the touchActive thread-local in getDisplayFlag
     * and setTrendFlag.
     */
    var cacheType: IndexCacheType = IndexCacheType.DEFAULT

    /**
     * Reads the list cached under the view's name, in trend or non-trend form; readAllSkillList
     * falls back to the view when it is empty.
     */
    private fun readCachedSkillList(context: Context): List<IndexCacheData> {
        return IndexCacheUtils.loadIndexCaches(context, assistInterface.name, isTrend())
    }

    fun saveSubIndexType(context: Context, indexType: String) {
        IndexCacheUtils.addIndexName(context, indexType, assistInterface.key)
    }

    /**
     * Sub lists are stored under the view's key and main lists under its version; both pass the
     * default index type through.
     */
    fun saveSubSkillList(context: Context, list: List<String>, defaultIndexType: String) {
        IndexCacheUtils.saveIndexNameList(context, list, assistInterface.key, defaultIndexType)
    }

    /**
     * Removes, in place, every index for which hasIndexCache is true and returns the same list
     * object, so the caller's list changes too.
     */
    fun filterAvailableIndexes(list: MutableList<Index>): List<Index> {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (assistInterface.hasIndexCache(iterator.next())) {
                iterator.remove()
            }
        }
        return list
    }

    /**
     * Keeps, in order, the keys found in the full skill map: old [a, b, c] with only a and c known
     * gives [a, c]. Duplicate keys stay duplicated.
     */
    fun filterValidSkills(context: Context, oldSkillList: List<String>): List<String> {
        val indexCacheMap = IndexCacheUtils.toIndexCacheMap(readAllSkillList(context))
        val list = ArrayList<String>(oldSkillList.size)
        for (indexKey in oldSkillList) {
            if (indexCacheMap[indexKey] != null) {
                list.add(indexKey)
            }
        }
        return list
    }

    /**
     * Calls onShow and then onHide back to back, both with this manager.
     */
    fun reload(context: Context) {
        assistInterface.onShow(context, this)
        assistInterface.onHide(context, this)
    }

    /**
     * Takes the view's list and mutates each entry: localized name and description, and the skill
     * flag, all depending on trend mode. The cycle list is replaced only when one exists for the
     * id.
     */
    fun loadAndFillIndexes(context: Context): List<IndexCacheData> {
        val list = readAllIndexes(context)
        for (indexData in list) {
            indexData.name = IndexCacheUtils.getIndexNameLocalized(context, indexData.id, isTrend())
            indexData.desc = IndexCacheUtils.getIndexDescriptionLocalized(context, indexData.id, isTrend())
            val cycles: IntArray? = IndexCacheUtils.getCycleList(indexData.id)
            if (cycles != null) {
                indexData.setCycleList(cycles)
            }
            IndexCacheUtils.updateIndexSkillFlag(indexData.id, indexData, isTrend())
        }
        return list
    }

    /**
     * Trend managers read touchActive and all others read linkageEnabled; the value is per thread
     * and may be null.
     */
    fun getDisplayFlag(): Boolean? {
        return when (cacheType) {
            IndexCacheType.DEFAULT_TREND -> ChartThreadLocals.touchActive.get()
            else -> ChartThreadLocals.linkageEnabled.get()
        }
    }

    fun readAllIndexes(context: Context): List<IndexCacheData> {
        return assistInterface.loadIndexCache(context)
    }

    /**
     * Builds new groups with the same names, keeping only indexes for which hasIndexCache is
     * false. The input is untouched, and groups left empty are still returned.
     */
    fun filterGroups(group: Group): List<IndexGroup> {
        val groupList = ArrayList<IndexGroup>()
        for (indexGroup in group.indexGroupList) {
            val list = ArrayList<Index>()
            for (index in indexGroup.indexList) {
                if (!assistInterface.hasIndexCache(index)) {
                    list.add(index)
                }
            }
            val filteredGroup = IndexGroup()
            filteredGroup.name = indexGroup.name
            filteredGroup.indexList = list
            groupList.add(filteredGroup)
        }
        return groupList
    }

    /**
     * Visibility flags live in the index-name prefs, keyed by the view's token for main and url
     * for sub; both default to true when absent.
     */
    fun isMainChartVisible(context: Context): Boolean {
        return SpUtil.getBoolean(context, IndexCacheUtils.getIndexNamePrefsName(context), assistInterface.token, true)
    }

    fun isSubChartVisible(context: Context): Boolean {
        return SpUtil.getBoolean(context, IndexCacheUtils.getIndexNamePrefsName(context), assistInterface.url, true)
    }

    fun isTrend(): Boolean {
        return cacheType == IndexCacheType.DEFAULT_TREND
    }

    fun setMainChartVisible(context: Context, visible: Boolean) {
        SpUtil.putBoolean(context, IndexCacheUtils.getIndexNamePrefsName(context), assistInterface.token, visible)
    }

    fun setSubChartVisible(context: Context, visible: Boolean) {
        SpUtil.putBoolean(context, IndexCacheUtils.getIndexNamePrefsName(context), assistInterface.url, visible)
    }

    /**
     * Uses the cached list when it is non-empty. Otherwise it loads and fills the list from the
     * view without saving the result.
     */
    fun readAllSkillList(context: Context): List<IndexCacheData> {
        val list = readCachedSkillList(context)
        if (list.isEmpty()) {
            return loadAndFillIndexes(context)
        }
        return list
    }

    fun readSkillMap(context: Context): Map<String, IndexCacheData> {
        return IndexCacheUtils.toIndexCacheMap(readAllSkillList(context))
    }

    /**
     * Main keys are stored under the view's version and sub keys under its key, matching the save
     * methods.
     */
    fun getMainSkillKeys(context: Context): List<String> {
        return IndexCacheUtils.getIndexNames(context, assistInterface.version)
    }

    fun getSubSkillKeys(context: Context): List<String> {
        return IndexCacheUtils.getIndexNames(context, assistInterface.key)
    }

    /**
     * For each stored key absent from the given list, broadcasts chart.view.change_skill with an
     * IndexCacheData holding the key and true for main or false for sub. The remaining keys are
     * saved back in order with an empty default. Example: main [MA, BOLL] with only MA in the list
     * broadcasts BOLL and saves [MA].
     */
    fun syncSkillList(context: Context, list: List<IndexCacheData>) {
        val indexCacheMap = IndexCacheUtils.toIndexCacheMap(list)
        val mainKeys = getMainSkillKeys(context)
        val subKeys = getSubSkillKeys(context)
        val keptKeys = ArrayList<String>()

        for (indexKey in mainKeys) {
            if (indexCacheMap[indexKey] == null) {
                val intent = Intent("chart.view.change_skill")
                intent.putExtra("mainSkill", IndexCacheData(indexKey, true))
                AppUtils.sendBroadcast(context, intent)
            } else {
                keptKeys.add(indexKey)
            }
        }
        // keptKeys is cleared after this save and reused for the sub keys.
        saveMainSkillList(context, keptKeys, "")
        keptKeys.clear()
        for (indexKey in subKeys) {
            if (indexCacheMap[indexKey] == null) {
                val intent = Intent("chart.view.change_skill")
                intent.putExtra("mainSkill", IndexCacheData(indexKey, false))
                AppUtils.sendBroadcast(context, intent)
            } else {
                keptKeys.add(indexKey)
            }
        }
        saveSubSkillList(context, keptKeys, "")
        keptKeys.clear()
    }

    /**
     * Writes the same thread-local that getDisplayFlag reads for this cache type.
     */
    fun setTrendFlag(flag: Boolean) {
        when (cacheType) {
            IndexCacheType.DEFAULT_TREND -> ChartThreadLocals.touchActive.set(flag)
            else -> ChartThreadLocals.linkageEnabled.set(flag)
        }
    }

    /**
     * Writes under the view's name, the same name readCachedSkillList passes when loading.
     */
    fun saveAllSkills(context: Context, list: List<IndexCacheData>) {
        IndexCacheUtils.writeIndexCacheList(context, list, assistInterface.name)
    }

    fun saveMainIndexType(context: Context, indexType: String) {
        IndexCacheUtils.addIndexName(context, indexType, assistInterface.version)
    }

    fun saveMainSkillList(context: Context, list: List<String>, defaultIndexType: String) {
        IndexCacheUtils.saveIndexNameList(context, list, assistInterface.version, defaultIndexType)
    }

    /**
     * Each constructor resets the selector's cache type, so a later setCacheType call overrides it
     * before build.
     */
    class Builder {
        /**
         * Left at -1 by the cache-type constructor.
         */
        private var marketId: Int = -1
        private var config: IndexCacheSelector

        constructor(marketId: Int) {
            this.marketId = marketId
            config = IndexCacheSelector(marketId)
            setCacheType(IndexCacheType.DEFAULT)
        }

        constructor(cacheType: IndexCacheType) {
            config = IndexCacheSelector(cacheType)
            setCacheType(cacheType)
        }

        /**
         * Every call creates a new view from the selector. The type is taken from the selector,
         * not from a constructor argument.
         */
        fun build(): IndexCacheManager {
            val assist = IndexCacheManager(config.createCache())
            assist.marketId = marketId
            val selectedType = config.indexCacheType
            assist.cacheType = selectedType
            return assist
        }

        fun setCacheType(cacheType: IndexCacheType): Builder {
            config.resetIndexCacheType(cacheType)
            return this
        }
    }
}
