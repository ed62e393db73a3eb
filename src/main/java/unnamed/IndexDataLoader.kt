/*
 * Requests technical-indicator calculations for one market code and reshapes the results for the
 * trend chart. requestIndex packs a candle list, one indicator label and finance data into a
 * ChartViewState. It submits that state to IndexCalculationQueue and passes the first result item
 * to the caller's callback. alignIndexToTrend then remaps a result computed per candle onto the
 * trend chart's points by matching minute-level timestamps. It changes and returns the same
 * IndexResult object.
 */
package unnamed

import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.TrendData
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle

/**
 * marketId and code name the instrument and are copied into every request that requestIndex
 * builds.
 */
class IndexDataLoader(
    val marketId: Int,
    val code: String
) {
    /**
     * Builds a single-label calculation request and hands it to IndexCalculationQueue. The callback
     * always gets one IndexResult: the first item's result, or an empty IndexResult when the list
     * is empty.
     */
    fun requestIndex(
        list: List<Candle>?,
        skillType: String,
        finance: Finance,
        callback: ResultCallback2<IndexResult>
    ) {
        // A new state object is built for each call, and total = 1 matches the single label. A
        // null candle list becomes an empty one, so the queue never gets null points.
        ChartViewState().apply {
            labels = arrayListOf(skillType)
            this.finance = finance
            points = list ?: ArrayList()
            selectedIndex = marketId
            title = this@IndexDataLoader.code
            loaded = false
            total = 1
            refreshing = true
            indicator = object : BlockListCallback {
                override fun onBlockListResult(
                    type: Int,
                    code: String,
                    resultList: List<IndexResultItem>
                ) {
                    // The code is always 0 and the message empty, so a caller only sees an empty
                    // calculation as an IndexResult with default fields.
                    if (resultList.isNotEmpty()) {
                        callback.onResult(resultList[0].result, 0, "")
                    } else {
                        callback.onResult(IndexResult(), 0, "")
                    }
                }
            }
        }.run {
            IndexCalculationQueue.submitTask(this)
        }
    }
    /**
     * 对齐指标数据与趋势图数据
     *
     * @param indexResult 原始指标计算结果
     * @param helper 趋势图数据容器
     * @param klineList K线数据基准
     * @return 对齐后的指标计算结果
     */
    fun alignIndexToTrend(
        indexResult: IndexResult,
        helper: TrendChartData,
        klineList: List<Candle>
    ): IndexResult {
        // 安全处理空数据集
        val trendPoints = helper.chartBean.dataSet?.takeIf { it.isNotEmpty() } ?: run {
            // With no trend points there is nothing to align to. The result keeps its indicator
            // count, but every value row and every series array is emptied, and the same object is
            // returned.
            return indexResult.apply {
                values = Array(values?.size ?: 0) { DoubleArray(0) }
                series?.forEach {
                    it.firstValues = DoubleArray(0)
                    it.secondValues = DoubleArray(0)
                    it.thirdValues = DoubleArray(0)
                    it.fourthValues = DoubleArray(0)
                    it.tags = emptyArray()
                }
            }
        }
        // This is the fill value for trend points that have no matching candle or whose candle
        // index lies past a source array. Candles are then keyed by their minute string, and if
        // two candles format to the same minute, toMap keeps the later index.
        val invalidValue = 1.40737488355327E14

        // 构建时间映射表
        val timeSeriesMap = klineList.mapIndexed { index, candle ->
            candle.formatDate("yyyy-MM-dd HH:mm") to index
        }.toMap()

        // 初始化数据容器
        val alignedValues = Array(indexResult.values?.size ?: 0) {
            // Each aligned row is as long as the trend data set, not the candle list, so output
            // lengths follow the chart.
            DoubleArray(trendPoints.size) { invalidValue }
        }
        val alignedSeries = Array(indexResult.series?.size ?: 0) {
            SeriesData().apply {
                firstValues = DoubleArray(trendPoints.size) { invalidValue }
                secondValues = DoubleArray(trendPoints.size) { invalidValue }
                thirdValues = DoubleArray(trendPoints.size) { invalidValue }
                fourthValues = DoubleArray(trendPoints.size) { invalidValue }
                tags = Array(trendPoints.size) { "invalid" }
            }
        }

        // 数据对齐循环
        trendPoints.forEachIndexed { trendIndex, trendData ->
            val timeKey = DateTimeUtils.formatWithPattern(trendData.serverTimeMills.toLong(), "yyyy-MM-dd HH:mm")
            // Example: candles at 09:30, 09:31 and 09:32 map to indices 0, 1 and 2. A trend point
            // at 09:31 copies index 1 from every row and series, while a point at 09:35 finds no
            // key and keeps the fill value.
            timeSeriesMap[timeKey]?.let { klineIndex ->
                // 处理多维指标数据
                alignedValues.forEachIndexed { indicatorIndex, values ->
                    values[trendIndex] = indexResult.values?.get(indicatorIndex)?.getOrNull(klineIndex) ?: invalidValue
                }

                // 处理序列数据
                alignedSeries.forEachIndexed { seriesIndex, alignedData ->
                    val originSeries = indexResult.series?.get(seriesIndex)
                    // getOrNull covers source arrays shorter than the candle list. A null series
                    // or a missing element gives the fill value, and a missing tag gives
                    // "invalid".
                    alignedData.apply {
                        firstValues[trendIndex] = originSeries?.firstValues?.getOrNull(klineIndex) ?: invalidValue
                        secondValues[trendIndex] = originSeries?.secondValues?.getOrNull(klineIndex) ?: invalidValue
                        thirdValues[trendIndex] = originSeries?.thirdValues?.getOrNull(klineIndex) ?: invalidValue
                        fourthValues[trendIndex] = originSeries?.fourthValues?.getOrNull(klineIndex) ?: invalidValue
                        tags[trendIndex] = originSeries?.tags?.getOrNull(klineIndex) ?: "invalid"
                    }
                }
            }
        }

        // 更新结果
        return indexResult.apply {
            // Only the arrays are swapped into the existing series objects. indexResult itself is
            // changed, so any holder of the original object sees the aligned data.
            values = alignedValues
            series?.forEachIndexed { index, data ->
                data.firstValues = alignedSeries[index].firstValues
                data.secondValues = alignedSeries[index].secondValues
                data.thirdValues = alignedSeries[index].thirdValues
                data.fourthValues = alignedSeries[index].fourthValues
                data.tags = alignedSeries[index].tags
            }
        }
    }
}
