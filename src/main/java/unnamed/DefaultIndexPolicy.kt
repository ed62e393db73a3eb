/*
 * Seeds default main chart indexes in onShow and default sub chart indexes in onHide, and picks
 * the default index cache list. Seeding and loadIndexCache both branch on
 * H5UrlManager.isFeatureEnabled(): when it is true they use the short open lists, and otherwise
 * they use skill preference data. The visible flags kept by IndexCacheManager act as one-time
 * guards, because seeding runs only while stored keys are empty and the flag is still true.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.cyvivio.util.H5UrlManager
import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.entity.IndexCacheData

open class DefaultIndexPolicy : LiveListView {
    override val name: String get() {
        return "key_all_skill"
    }

    override val key: String get() {
        return "sub_chart_view"
    }

    override val url: String get() {
        return "isFirstLoadSubSkill"
    }

    override val token: String get() {
        return "isFirstLoadMainSkill"
    }

    override val version: String get() {
        return "main_chart_view"
    }

    override fun hasIndexCache(index: Index): Boolean {
        // Only these four fixed ids give true, and any other id falls through to false.
        return when (index.id) {
            "\u56db\u5b63\u725b\u718a", "\u8d5a\u94b1\u6548\u5e94", "\u8fde\u677f\u9ad8\u5ea6", "\u98ce\u53e3\u8f6e\u52a8" -> true
            else -> false
        }
    }

    override fun onShow(context: Context, indexCacheManager: IndexCacheManager) {
        val historyStock = indexCacheManager.getMainSkillKeys(context)
        // The flag is cleared before seeding, so the main defaults are written at most once, even
        // if later reads still find no keys.
        if (historyStock.isEmpty() && indexCacheManager.isMainChartVisible(context)) {
            indexCacheManager.setMainChartVisible(context, false)
            if (H5UrlManager.isFeatureEnabled()) {
                addDefaultMainIndexes(context, indexCacheManager)
            } else {
                // The paid default list is used only when all three statuses equal exactly 1; any
                // other value for any of them selects DEFAULT_MAIN_SKILLS.
                if (SkillPrefs.getSkillStatus(context, "\u4e3b\u529b\u64cd\u76d8") == 1
                        && SkillPrefs.getSkillStatus(context, "\u4e3b\u529b\u5438\u7b79") == 1
                        && SkillPrefs.getSkillStatus(context, "\u4e3b\u529b\u63a7\u76d8") == 1) {
                    for (skill in DefaultSkills.DEFAULT_PAY_MAIN_SKILLS) {
                        indexCacheManager.saveMainIndexType(context, skill)
                    }
                } else {
                    for (skill in DefaultSkills.DEFAULT_MAIN_SKILLS) {
                        indexCacheManager.saveMainIndexType(context, skill)
                    }
                }
            }
        } else if (historyStock.isNotEmpty()) {
            indexCacheManager.setMainChartVisible(context, false)
        }
    }

    override fun onHide(context: Context, indexCacheManager: IndexCacheManager) {
        val historyStock = indexCacheManager.getSubSkillKeys(context)
        if (historyStock.isEmpty() && indexCacheManager.isSubChartVisible(context)) {
            if (H5UrlManager.isFeatureEnabled()) {
                addDefaultSubIndexes(context, indexCacheManager)
                indexCacheManager.setSubChartVisible(context, false)
            } else {
                val skillNames = SkillPrefs.getSkillNames(context)
                // With no stored skill names the flag stays true, so a later onHide call tries
                // again; blank names are skipped.
                if (skillNames.isNotEmpty()) {
                    for (name in skillNames) {
                        if (!TextUtils.isEmpty(name)) {
                            indexCacheManager.saveSubIndexType(context, name)
                        }
                    }
                    indexCacheManager.setSubChartVisible(context, false)
                }
            }
        }
    }

    override fun loadIndexCache(context: Context): List<IndexCacheData> {
        // The context argument is not read, so the choice depends on the feature switch alone.
        return if (H5UrlManager.isFeatureEnabled()) shortDefaultIndexList else normalDefaultIndexList
    }

    private fun addDefaultMainIndexes(context: Context, indexCacheManager: IndexCacheManager) {
        val indexNames = mainIndexNames
        for (name in indexNames) {
            indexCacheManager.saveMainIndexType(context, name)
        }
    }

    private fun addDefaultSubIndexes(context: Context, indexCacheManager: IndexCacheManager) {
        val indexNames = subIndexNames
        for (name in indexNames) {
            indexCacheManager.saveSubIndexType(context, name)
        }
    }

    /**
     * Subclasses override these four lists to change the defaults, and the getters run on each
     * access. By default, main seeding writes MA, and sub seeding writes VOL and then MACD.
     */
    open val normalDefaultIndexList: List<IndexCacheData>
        get() = IndexCacheUtils.getDefaultSkillIndexCaches()

    open val shortDefaultIndexList: List<IndexCacheData>
        get() = IndexCacheUtils.getGuestSkillIndexCaches()

    open val mainIndexNames: List<String>
        get() = listOf("MA")

    open val subIndexNames: List<String>
        get() = listOf<String>("VOL", "MACD")

}
