/*
 * Loads technical indicators for one stock and draws them over its intraday trend chart. Each
 * public entry point first makes sure trend data is present, fetching it through provider with
 * retries if needed. It then sends each indicator name down a main-chart or sub-chart path. Every
 * path gets candles from the caller, from the KlineRepository cache, or from a server request, and
 * loads finance data before computing. Results reach the chart only through indexLayer, so nothing
 * is drawn until that field is set.
 */
package unnamed

import android.text.TextUtils
import com.cyvivio.app.main.market.chart.entity.TParameter
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.Symbol
import net.valvarex.quote.chart.entity.IndexCacheData
import net.valvarex.quote.chart.layer.CandleChartLayer.Candle

/**
 * 分时图指标加载器
 */
class TrendIndexLoader(
    /**
     * 股票标识
     */
    private val stock: SimpleStock,
    /**
     * 分时数据加载器
     */
    private val provider: ChartLoader,
) {
    /**
     * 图表指标层
     */
    var indexLayer: ChartDataListener? = null

    /**
     * 加载分时指标数据
     */
    fun loadTrendIndexes(
        symbol: Symbol?,
        trendHelper: TrendChartData,
        addPoint: Long,
        changePoint: Long,
        indexKlineList: IntArray?,
        mainSkills: List<String>,
        subSkills: List<String>,
    ) {
        // When a symbol push arrives, it is merged into the cached symbol for the same key and
        // saved back. If no symbol is cached for that key, the push is not stored.
        symbol?.run {
            val currentSymbol = IndexCacheUtils.getCurrentSymbol(ViewUtils2.getApp(), symbol.key)
            if (currentSymbol != null) {
                currentSymbol.copyPush(symbol)
                IndexCacheUtils.saveCurrentSymbol(ViewUtils2.getApp(), currentSymbol)
            }
        }
        // dataManager is a non-null lazy value, so this call always runs. The callback redraws
        // main and then sub indicators with the pushed candles, and passes trendHelper along so no
        // trend data is fetched again.
        dataManager
            ?.onKlinePush(symbol, addPoint, changePoint, indexKlineList) { klineList ->
                //更新主图指标
                requestMainIndexes(mainSkills, trendHelper, klineList)
                //更新副图指标
                requestSubIndexes(subSkills, trendHelper, klineList)
            }
    }

    /**
     * 显示指标数据
     */
    fun updateIndexCache(index: IndexCacheData, data: TrendChartData?) {
        // When data is null, updateIndex fetches trend data first and then calls itself again with
        // the result.
        updateIndex(index, data)
    }


    /**
     * Holds the shared candle, finance and symbol caches. It is created on first use and reused by
     * every path in this loader.
     */
    private val dataManager by lazy { KlineRepository() }
    /**
     * Built once, on the first access to value, from the stock's market id and code. A null code
     * becomes an empty string.
     */
    private val stockKeyLazy = lazy {
        IndexDataLoader(stock.marketId, stock.code ?: "")
    }

    /**
     * 更新主图指标
     */
    private fun updateMainIndex(
        selectedIndex: String,
        data: TrendChartData,
        klineList: List<Candle>?,
    ) {
        // The try only covers work done before this call returns. If loadKlineList answers later
        // through its callback, exceptions thrown then are not caught here.
        try {
            Logger.trace("trend_data", "updateTrendMainIndex($selectedIndex)=>>isOneDay=${data.isRealTime}")
            // A list passed in by the caller is used as is. A null or empty list makes the loader
            // read the cache or the server.
            if (klineList.isNullOrEmpty()) {
                loadKlineList(data) { list ->
                    requestMainIndex(selectedIndex, data, list)
                }
            } else {
                requestMainIndex(selectedIndex, data, klineList)
            }
        } catch (e: Exception) {
            Logger.error("分时>${selectedIndex}", "分时数据解析成${selectedIndex}数据异常：" + e, e)
        }
    }

    /**
     * 请求主图指标
     */
    private fun requestMainIndex(
        selectedIndex: String,
        data: TrendChartData,
        klineList: List<Candle>,
    ) {
        // The calculation task is built and submitted only inside the finance callback, so no task
        // is queued until finance data is available.
        loadFinance { finance ->
            val indexItems: MutableList<IndexResultItem> = mutableListOf()
            val tag = this@TrendIndexLoader
            val itemInfo = ChartViewState()
            // selectedIndex and title carry the stock's market id and code from stockKeyLazy. The
            // requested indicator name goes in labels instead.
            itemInfo.selectedIndex = stockKeyLazy.value.marketId
            itemInfo.title = stockKeyLazy.value.code
            // List(1){1}.size is 1, so total matches the single label set below.
            itemInfo.total = List<Int>(1){1}.size
            itemInfo.loaded = true
            itemInfo.labels = listOf(selectedIndex).toCollection(ArrayList())
            itemInfo.finance = finance
            itemInfo.points = klineList
            // Every task submitted by this loader carries the same displayMode, taken from this
            // instance's hash code.
            itemInfo.displayMode = tag.hashCode()
            itemInfo.refreshing = true
            // Only the first result item is used, and an empty result list changes nothing on the
            // chart. A null result is replaced by an empty IndexResult, aligned to the trend
            // points, keyed by the indicator and marked valid. The y-scale is then updated with
            // every item collected so far, using dates joined in yyyy-MM-dd format. indexItems is
            // new for each requestMainIndex call, so it only grows if this callback fires more
            // than once.
            itemInfo.indicator = object : BlockListCallback {
                override fun onBlockListResult(i: Int, code: String, resultList: List<IndexResultItem>) {
                    if (resultList.isNotEmpty()) {
                        val vr = resultList[0]
                        val ur = vr.result ?: IndexResult()
                        stockKeyLazy.value.alignIndexToTrend(ur, data, klineList)
                        vr.result = ur
                        vr.key = selectedIndex
                        vr.valid = true
                        indexItems.add(vr)
                        indexLayer?.updateYScale(klineList, indexItems, ChartIndicatorUtils.joinValues(klineList, "yyyy-MM-dd"), true, true)
                    }
                }
            }
            IndexCalculationQueue.submitTask(itemInfo)
        }
    }


    /**
     * 更新副图指标
     */
    private fun updateSubIndex(
        selectedIndex: String,
        data: TrendChartData,
        klineList: List<Candle>?,
    ) {
        // This works like updateMainIndex, but results go to requestSubIndexOther for indicators
        // that have no dedicated renderer.
        try {
            Logger.trace("trend_data", "updateTrendOtherSubIndex()=>>isOneDay=${data.isRealTime}")
            if (klineList.isNullOrEmpty()) {
                loadKlineList(data) { list ->
                    requestSubIndexOther(selectedIndex, data, list)
                }
            } else {
                requestSubIndexOther(selectedIndex, data, klineList)
            }
        } catch (e: Exception) {
            Logger.error("分时>${selectedIndex}", "分时数据解析成${selectedIndex}数据异常：" + e, e)
        }
    }


    /**
     * 请求其它副图指标
     */
    private fun requestSubIndexOther(
        selectedIndex: String,
        data: TrendChartData,
        klineList: List<Candle>,
    ) {
        // A null result is drawn as an empty IndexResult at series position 0.
        requestIndex(selectedIndex, data, klineList) { ur, _, _ ->
            indexLayer?.onIndicatorSeries(ur ?: IndexResult(), selectedIndex, 0, true, true)
        }
    }

    /**
     * 更新KDJ
     */
    private fun updateKdj(
        data: TrendChartData,
        klineList: List<Candle>?,
    ) {
        try {
            Logger.trace("trend_data", "updateTrendKDJ()=>>isOneDay=${data.isRealTime}")
            if (klineList.isNullOrEmpty()) {
                loadKlineList(data) { list ->
                    requestKdjIndex(data, list)
                }
            } else {
                requestKdjIndex(data, klineList)
            }
        } catch (e: Exception) {
            Logger.error("分时>RSI", "分时数据解析成KDJ数据异常：$e", e)
        }
    }

    /**
     * 请求KDJ指数
     */
    private fun requestKdjIndex(data: TrendChartData, klineList: List<Candle>) {
        // The KDJ values are split into three series for updateTrendRange. Null values become an
        // empty array.
        requestIndex("KDJ", data, klineList) { ur, _, _ ->
            val numArray = createSeries("KDJ", ur.values ?: emptyArray())
            indexLayer?.updateTrendRange(
                numArray.series1,
                numArray.series2,
                numArray.series3,
                0, true, true
            )
        }
    }

    /**
     * 更新VOL
     */
    private fun updateVolume(data: TrendChartData) {
        // Volume is bound straight from the trend data, so it needs neither candles nor finance
        // data.
        Logger.trace("trend_data", "updateTrendVOL()=>>isOneDay=${data.isRealTime}")
        try {
            indexLayer?.bindVolumeData(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 更新MACD
     */
    private fun updateMacd(
        data: TrendChartData,
        klineList: List<Candle>?,
    ) {
        try {
            Logger.trace("trend_data", "updateTrendMACD()=>>isOneDay=${data.isRealTime}")
            if (klineList.isNullOrEmpty()) {
                loadKlineList(data) { list ->
                    requestMacdIndex(data, list)
                }
            } else {
                requestMacdIndex(data, klineList)
            }
        } catch (e: Exception) {
            Logger.error("分时>MACD", "分时数据解析成MACD数据异常：$e", e)
        }
    }

    /**
     * 请求MACD指数
     */
    private fun requestMacdIndex(data: TrendChartData, klineList: List<Candle>) {
        requestIndex("MACD", data, klineList) { ur, _, _ ->
            val calculator = createSeries("MACD", ur?.values ?: emptyArray())
            indexLayer?.updateMacdRange(
                calculator.series1,
                calculator.series2,
                calculator.chartSeries3,
                0,
                true, true
            )
        }
    }


    /**
     * 更新RSI
     */
    private fun updateRsi(
        data: TrendChartData,
        klineList: List<Candle>?,
    ) {
        try {
            Logger.trace("trend_data", "updateTrendRSI()=>>isOneDay=${data.isRealTime}")
            if (klineList.isNullOrEmpty()) {
                loadKlineList(data) { list ->
                    requestRsiIndex(data, list)
                }
            } else {
                requestRsiIndex(data, klineList)
            }
        } catch (e: Exception) {
            Logger.error("分时>RSI", "分时数据解析成RSI数据异常：$e", e)
        }
    }

    /**
     * 请求RSI指数
     */
    private fun requestRsiIndex(data: TrendChartData, klineList: List<Candle>) {
        requestIndex("RSI", data, klineList) { ur, _, _ ->
            val calculator = createSeries("RSI", ur.values ?: emptyArray())
            indexLayer?.updateRsiRange(
                calculator.series1,
                calculator.series2,
                calculator.series3,
                0,
                true, true
            )
        }

    }

    /**
     * 获取Kline数据，缓存中没有时从服务器获取
     */
    private fun loadKlineList(data: TrendChartData, callback: (List<Candle>) -> Unit) {
        // The cached candles are chosen by data.isRealTime. On a cache hit, the callback gets a
        // new mutable copy of the list.
        val list = dataManager?.copyKlines(data.isRealTime)
        Logger.trace("trend_data", "getKlineList()=${list?.size}")
        // 获取的kline数据
        if (list.isNullOrEmpty()) {
            // 如果缓存中没有数据，则从服务器获取
            Logger.trace("trend_data", "getKlineList()=如果缓存中没有数据，则从服务器获取")
            // The server request uses serverTime() as its end time. A null response still invokes
            // the callback, with an empty list, so the indicator path continues with no candles.
            dataManager?.requestKlinesByEndTime(
                stock, data,
                serverTime()
            ) { list, _, _ ->
                callback.invoke(list?.toMutableList() ?: ArrayList())
            }
        } else {
            callback.invoke(list.toMutableList())
        }
    }

    /**
     * 服务器时间
     */
    private fun serverTime(): String {
        // If the market info or its serverTime is missing, an empty string is returned.
        return com.cyvivio.app.main.market.quotation.MarketCache.getMarketInfo(stock.marketId)?.serverTime.orEmpty()
    }

    /**
     * 请求分时线点数据
     */
    private fun requestTrendData(callback: (TrendChartData) -> Unit, retry: Int) {
        // A nonzero code or null data counts as a failure and triggers another attempt with retry
        // reduced by one. For example, retry 3 allows attempts at 3, 2, 1 and 0, so four requests
        // in all. After the last failure the callback is never invoked, and the caller gets no
        // data.
        provider.requestChart(stock) { data, code, tag ->
            if (code != 0 || data == null) {
                if (retry > 0) {
                    this@TrendIndexLoader.requestTrendData(callback, retry - 1)
                }
            } else {
                callback.invoke(data)
            }
        }
    }


    /**
     * 更新指数
     */
    internal fun updateIndex(index: IndexCacheData, data: TrendChartData?) {
        // Without trend data, the loader fetches it with up to three retries and re-enters with
        // the result, so the else branch handles the drawing.
        if (data == null) {
            val loadList: MutableList<String> = mutableListOf()
            val id = index.id
            // index.id must not be null on this path, because !! throws before any request is
            // made.
            loadList.add(id!!)
            val param = TParameter().also {
                if (index.isMainSkill) {
                    it.mainSkillList = loadList
                } else {
                    it.subSkillList = loadList
                }
            }
            // 如果数据为空，请求新的数据
            requestTrendData({ dataResult ->
                updateIndex(index, dataResult)
            }, 3)
        } else {
            // 显示指数图
            if (index.isMainSkill) {
                // klineList is null here, so candles always come from the cache or the server.
                updateMainIndex(index.id, data, null)
            } else {
                updateOtherIndex(index.id, data, null)
            }
        }
    }


    /**
     * 请求主图指数
     */
    fun requestMainIndexes(
        indexTypes: List<String>,
        data: TrendChartData?,
        klineList: List<Candle>? = null,
    ) {
        // requestMainIndexes and requestSubIndexes fetch missing trend data in the same way.
        if (data == null) {
            // 如果没有点数据，则先请求
            requestTrendData({ dataResult ->
                updateMainIndexList(
                    indexTypes,
                    dataResult,
                    klineList
                )
            }, 3)
        } else {
            // 更新
            updateMainIndexList(indexTypes, data, klineList)
        }
    }

    /**
     * 更新主图指数
     */
    private fun updateMainIndexList(
        loadList: List<String>,
        data: TrendChartData,
        klineList: List<Candle>?,
    ) {
        // Each indicator is loaded on its own. With a null klineList, each one reads the candle
        // cache and loads finance separately.
        for (indicatorType in loadList) {
            updateMainIndexEntry(indicatorType, data, klineList)
        }
    }

    /**
     * 更新其它指数
     */
    private fun updateOtherIndex(
        indicatorType: String,
        data: TrendChartData,
        klineList: List<Candle>? = null,
    ) {
        // VOL, MACD, RSI and KDJ each have their own renderer. Any other name uses the generic
        // sub-chart path. TextUtils.equals compares the names without failing on null.
        if (TextUtils.equals(indicatorType, "VOL")) {
            updateVolume(data)
        } else if (TextUtils.equals(indicatorType, "MACD")) {
            updateMacd(data, klineList)
        } else if (TextUtils.equals(indicatorType, "RSI")) {
            updateRsi(data, klineList)
        } else if (TextUtils.equals(indicatorType, "KDJ")) {
            updateKdj(data, klineList)
        } else {
            updateSubIndex(indicatorType, data, klineList)
        }
    }

    /**
     * 请求副图指数
     */
    fun requestSubIndexes(
        indexTypes: List<String>,
        data: TrendChartData?,
        klineList: List<Candle>? = null,
    ) {
        if (data == null) {
            // 如果没有点数据，则先请求
            requestTrendData({ dataResult ->
                updateSubIndexList(
                    indexTypes,
                    dataResult,
                    klineList
                )
            }, 3)
        } else {
            // 更新
            updateSubIndexList(indexTypes, data, klineList)
        }
    }

    /**
     * 更新副图指数
     */
    private fun updateSubIndexList(
        loadList: List<String>,
        data: TrendChartData,
        klineList: List<Candle>?,
    ) {
        for (indicatorType in loadList) {
            updateOtherIndex(indicatorType, data, klineList)
        }
    }

    /**
     * 请求基本面数据
     */
    private fun loadFinance(callback: (Finance)->Unit) {
        // Cached finance is saved and passed to the callback at once. Otherwise it is requested,
        // saved as received, and passed on as an empty Finance if null.
        val finance = dataManager?.finance
        val symbol = dataManager?.symbol
        if(finance == null){
            dataManager?.requestFinance(stock){finance, retCode, retMsg ->
                IndexCacheUtils.saveIndexFinance(ViewUtils2.getApp(), finance)
                callback.invoke(finance ?: Finance())
            }
        }else{
            IndexCacheUtils.saveIndexFinance(ViewUtils2.getApp(), finance)
            callback.invoke(finance)
        }
        // The symbol is cached separately and does not affect the callback. With cached finance,
        // the callback has already run before this point.
        if(symbol == null){
            dataManager?.requestSymbol(stock){symbol, retCode, retMsg ->
                IndexCacheUtils.saveCurrentSymbol(ViewUtils2.getApp(), symbol)
            }
        }else{
            IndexCacheUtils.saveCurrentSymbol(ViewUtils2.getApp(), symbol)
        }
    }

    /**
     * 请求指数
     */
    private fun requestIndex(selectedIndex: String, data: TrendChartData, klineList: List<Candle>, callback: ResultCallback2<IndexResult>) {
        // Finance is loaded before the index is computed. Each result is aligned to the trend
        // points before the callback, so every sub-chart renderer gets aligned values.
        loadFinance { finance ->
            stockKeyLazy.value.requestIndex(klineList, selectedIndex, finance) { ur, retCode, retMsg ->
                stockKeyLazy.value.alignIndexToTrend(ur, data, klineList)
                callback.onResult(ur, retCode, retMsg)
            }
        }
    }

    /**
     * 将指标结果转成图表序列
     */
    private fun createSeries(indexType: String, values: Array<DoubleArray>): SpecialIndexCalculator {
        // The indicator type decides how SpecialIndexCalculator splits values into chart series.
        return SpecialIndexCalculator.create(indexType, values)
    }

    /**
     * 更新指数数据
     * @param indicatorType 指标类型
     * @param data 分时数据
     * @param klineList Kline数据
     */
    private fun updateMainIndexEntry(
        indicatorType: String,
        data: TrendChartData,
        klineList: List<Candle>? = null,
    ) {
        // Every main-chart indicator takes the same path, with no per-type dispatch as on the sub
        // chart.
        updateMainIndex(indicatorType, data, klineList)
    }
}
