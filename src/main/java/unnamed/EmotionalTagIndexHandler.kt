/*
 * Builds a chart marker series for one stock. Each stored emotional node whose tags contain the
 * value chosen by param1 becomes a point at its candle's time. handleIndexCallback maps candle
 * dates to timestamps in seconds and loads nodes for marketId and code, using 0 and an empty
 * string when those are null. It filters the nodes and writes a TIME_VALUE JSON array into out.
 */
package unnamed

import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.common.database.entity.EmotionalNodeEntity
import com.fx.plusplus.FXValue
import com.fx.plusplus.IndexCallbackFuncName
import com.fx.plusplus.IndexCallbackHandlerImpl

import net.valvarex.quote.chart.helper.FactorValueType as FactorType
import net.valvarex.quote.chart.layer.CandleChartLayer

import org.json.JSONArray
import org.json.JSONObject

/**
 * 情绪节点标记指标处理器
 *
 * 根据 param1 指定的标签类型，从数据库的 [EmotionalNodeEntity] 中取出带该标签的日期，
 * 以 TIME_VALUE 格式输出到 K 线图上。
 *
 * @param marketId 市场ID
 * @param code 股票代码
 */
class EmotionalTagIndexHandler(
    private val marketId: Int?,
    private val code: String?
) : IndexCallbackHandlerImpl() {

    /**
     * 标签类型映射：param1 字符串值 → 对应 EmotionalNodeEntity.tags 中的数值
     */
    private val typeMap = mapOf(
        "hong" to 13,   // 红
        "huang" to 20,   // 黄
        "zi" to 14       // 紫
    )

    /**
     * 根据 K线数据列表构建 日期 → 时间戳的映射
     *
     * @param klineList K 线数据列表
     * @return 日期字符串（yyyyMMdd）到时间戳（秒）的映射
     */
    private fun <T> buildDateTimeMap(klineList: List<T>): Map<String, Long> {
        // Items that are not Candle or have no formatted date are skipped, and on duplicate dates
        // toMap keeps the last one; milliseconds become seconds, e.g. 86400000 gives 86400.
        return klineList.mapNotNull {
            val k = it as? CandleChartLayer.Candle ?: return@mapNotNull null
            val dateStr = k.formatDate("yyyyMMdd") ?: return@mapNotNull null
            dateStr to (k.timestamp / 1000)
        }.toMap()
    }

    override fun <T> handleIndexCallback(
        indexName: String?,
        funcName: String,
        jsonParams: JSONObject,
        out: FXValue,
        klineList: List<T>
    ): Boolean {
        // 解析参数：param1 = 标签类型
        val paramsObj = jsonParams.optJSONObject(IndexCallbackFuncName.SIGNAL_VALUE.code)
        val param1 = paramsObj?.optString("param1") // 标签类型："hong"/"huang"/"zi"

        // 构建日期 → 时间戳映射
        val dateTimeMap = buildDateTimeMap(klineList)

        // 从数据库查询情绪节点
        val nodes = AppDatabaseManager.getEmotionalNodeDao()?.queryEmotionalNodes(
            marketId ?: 0,
            code ?: ""
        )

        // 遍历情绪节点，生成 TIME_VALUE 格式数组
        val resultArray = JSONArray()
        // A missing or unknown param1 gives null here, so no node matches and an empty array is
        // still written out.
        val tagFilter = typeMap[param1] // 根据参数确定要过滤的标签值

        nodes?.forEach { node ->
            // 根据 param1 过滤标签
            val matchFilter = when (param1) {
                "hong", "huang", "zi" -> tagFilter != null && node.tags?.contains(tagFilter) == true
                else -> false
            }

            if (matchFilter) {
                // A node whose date has no loaded candle is skipped, so markers only land on
                // candles in klineList.
                val time = dateTimeMap[node.date] ?: return@forEach
                resultArray.put(JSONObject().apply {
                    put("t", time)
                    put("v", 1) // 标记存在，显示值为 1
                })
            }
        }

        // 输出结果
        val value = createOutputJson(FactorType.TIME_VALUE.getCode(), resultArray).toString()
        out.toComposite(value)
        // Returns true even when the DAO is null or nothing matched, since the empty result is
        // still written to out.
        return true
    }
}
