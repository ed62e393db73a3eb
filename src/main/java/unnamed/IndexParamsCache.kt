package unnamed

import net.valvarex.quote.chart.entity.IndexParamsCacheData

/**
 * 指标参数缓存接口
 * 负责持久化和加载指标参数
 */
interface IndexParamsCache {

    /**
     * 加载分组的指标列表
     * @param chartType 图表类型
     * @param categoryName 分组类别名称
     */
    fun load(chartType: Int, categoryName: String): List<IndexParamsCacheData>?

    /**
     * 保存参数
     */
    fun saveAll(indicatorParams: List<IndexParamsCacheData>)

    /**
     * 清空参数
     */
    fun clear()
}
