/*
 * Supplies a LiveListView with fixed preference key strings and a default indicator list for the
 * trend chart. loadIndexCache builds the two default entries through createIndexCacheData, which
 * adds the localized name and description. onShow and onHide adjust main and sub chart visibility
 * through the IndexCacheManager they are given.
 */
package unnamed

import android.content.Context
import net.valvarex.quote.chart.entity.Index
import net.valvarex.quote.chart.entity.IndexCacheData

/**
 * 全部技术派生指标
 */
class DefaultTrendIndexConfig : LiveListView {

    /**
     * Key存储副图显示状态
     */
    override val key: String get() {
        return "trend_sub_chart_view"
    }

    /**
     * Key存储数据
     */
    override val name: String get() {
        return "key_all_skill_trend"
    }

    /**
     * 获取默认指标列表
     */
    override fun loadIndexCache(context: Context): List<IndexCacheData> {
        val list = ArrayList<IndexCacheData>()
        val keyList: MutableList<Pair<String, Boolean>> = ArrayList<Pair<String, Boolean>>()
        // Both defaults are built with isMainSkill false, and the order added here is the order of
        // the returned list.
        keyList.add(Pair("VOL", false))
        keyList.add(Pair("主力吸筹", false))
        for (key in keyList) {
            list.add(createIndexCacheData(context, key.first, key.second))
        }
       return list
    }

    /**
     * 创建默认指标数据
     */
    private fun createIndexCacheData(
        context: Context,
        id: String,
        isMain: Boolean,
    ): IndexCacheData {
      return IndexCacheData().apply {
            this.id = id
            this.name = IndexCacheUtils.getIndexNameLocalized(context, id, true)
            this.desc = IndexCacheUtils.getIndexDescriptionLocalized(context, id, true)
            this.isMainSkill = isMain
        }
    }

    /**
     * Key存储副图指标是否首次加载
     */
    override val url: String get() {
        return "trendIsFirstLoadSubSkill"
    }

    /**
     * Key存储主图指标是否首次加载
     */
    override val token: String get() {
        return "trendIsFirstLoadMainSkill"
    }

    /**
     * Key存储主图显示状态
     */
    override val version: String get() {
        return "trend_main_chart_view"
    }



    /**
     * 显示全部指标
     */
    override fun onShow(context: Context, indexCacheManager: IndexCacheManager) {
        // 全部指标默认不显示主图
        if(indexCacheManager.isMainChartVisible(context))  {
              // The setting is written only when the main chart is currently shown, so a hidden
              // main chart is left untouched.
              indexCacheManager.setMainChartVisible(context,false)
        }
    }

    /**
     * 隐藏指标时的处理
     */
    override fun onHide(context: Context, indexCacheManager: IndexCacheManager) {
        val skillKeys = indexCacheManager.getSubSkillKeys(context)
        // If no sub indicator keys are saved while the sub chart is visible, this hides the main
        // chart and saves VOL as the sub index type, leaving the sub chart shown. In every other
        // case only the sub chart is hidden.
        if (skillKeys.isEmpty() && indexCacheManager.isSubChartVisible(context)) {
            indexCacheManager.setMainChartVisible(context, false)
            indexCacheManager.saveSubIndexType(context, "VOL")
        } else {
            indexCacheManager.setSubChartVisible(context, false)
        }
    }

    override fun hasIndexCache(index: Index): Boolean {
        // Reports no cached entry for any index.
        return false
    }

}
