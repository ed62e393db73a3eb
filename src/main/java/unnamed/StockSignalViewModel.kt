/*
 * Gathers signal and indicator data for a stock's K-line chart on IO coroutines and exposes it to
 * the view through LiveData. A refresh starts at refreshSignals. It resets two height ratios and
 * then fans out to loaders chosen by boolean flags. Each loader calls a repository, posts its list
 * to its own LiveData, and grows the ratios when the list is non-empty. Other loaders store their
 * results through repositories or the database and only post true to hasDataLiveData as a "new
 * data" signal. applyChartStyle copies the ratios into ChartMath only for the model-selection tab,
 * and the index calls forwarded to a TrendIndexLoader do nothing until startMonitor has created
 * one.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.entity.DragonTigerStock
import com.cyvivio.app.main.market.chart.entity.AiStockSelectedSignalBean
import com.cyvivio.app.main.market.chart.entity.MasterKlineDateBean
import com.cyvivio.app.main.market.chart.entity.SelectedMasterBean
import com.cyvivio.app.main.market.chart.entity.SmartInvestmentSelectionSignalBean
import com.cyvivio.app.main.market.chart.entity.StageSelectDateBean
import com.cyvivio.app.main.market.chart.entity.StrategySignalBean
import com.cyvivio.app.main.market.chart.helper.MarketUpdateThrottle
import com.cyvivio.app.main.market.chart.helper.TrendChartData
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.util.TextUtils2
import com.cyvivio.util.findMatchesMapped
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.chart.entity.IndexCacheData
import net.valvarex.quote.chart.entity.IndexParamsCacheData
import net.valvarex.quote.chart.layer.CandleChartLayer
import net.valvarex.quote.sdk.Utils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 个股信号 ViewModel。
 * 承载 K 线图上的各类信号数据，包括策略信号、选股信号、模型选股、
 * AI 智能选股、龙虎榜以及竞价成交量等指标。
 */
class StockSignalViewModel(
    private val repository: IndexCaptureDragonRepository,
    private val chartRepository: MarketDataRepository,
    private val quoteFactorRepository: QuoteFactorRepository,
    private val quotePluginRepository: QuoteRepository,
    private val quoteLHBPluginRepository: CartRepository,
) : ViewModel(), ChartLoader {


    /**
     * Created by startMonitor. Until then, the klineManager?. calls in loadTradingSkills,
     * updateIndexCache, loadIndexTypes and loadIndexTypeDetails do nothing.
     */
    private var klineManager: TrendIndexLoader? = null
    /**
     * Holds the whole Result, failures included, because loadStrategySignals posts the response
     * whether or not it succeeded. The other signal LiveData receive only successful data.
     */
    private val strategySignalsLiveData = MutableLiveData<Result<List<StrategySignalBean>>>()
    private val selectedMastersLiveData = MutableLiveData<List<SelectedMasterBean>>()
    private val masterKlineDatesLiveData = MutableLiveData<List<MasterKlineDateBean>>()
    private val stageSelectDatesLiveData = MutableLiveData<List<StageSelectDateBean>>()
    private val smartInvestmentLiveData =
        MutableLiveData<List<SmartInvestmentSelectionSignalBean>>()

    private val aiStockSelectedLiveData = MutableLiveData<List<AiStockSelectedSignalBean>>()

    /**
     * Filled only by loadDragonTigerStocks, after each item has parsed itself.
     */
    private val dragonTigerLiveData = MutableLiveData<List<DragonTigerStock>>()

    /**
     * Shared "new data arrived" signal. Many loaders store their results in repositories or the
     * database and post only true here, so observers must re-read from those stores rather than
     * from this value.
     */
    private val hasDataLiveData = MutableLiveData<Boolean>()
    /**
     * lastRefreshTime and initialFetchPending are read and updated only by shouldRefresh.
     */
    private var lastRefreshTime = 0L
    private var initialFetchPending = true
    /**
     * The tab id last passed to setSelectedIndex. -1 matches no tab, so applyChartStyle falls to
     * its default case.
     */
    private var selectedIndex = -1
    /**
     * One-shot gate used by fetchIndexParams. Only the first successful response in this
     * ViewModel's life posts to hasDataLiveData, because nothing sets this flag back to true.
     */
    private var loadingEnabled = true
    private val refreshIntervalMs = 20_000L

    /**
     * basePrice and leadPrice are chart height ratios rather than prices. refreshSignals resets
     * both to 0.05, and each loader that finds data increases them.
     */
    private var basePrice = 0.05f
    private var leadPrice = 0.05f

    /** 有数据时增大 basePrice 并重新应用图表样式。 */
    @Synchronized
    private fun addStockChartHeightScale(addHeight: Boolean) {
        if (!addHeight) {
            return
        }
        // Only loadStrategySignals calls this. A strategy response with data raises basePrice from
        // 0.05 to about 0.17.
        basePrice += 0.120000005f
        // Reapplies the stored tab so the new ratio reaches ChartMath at once when the
        // model-selection tab is active. On any other tab, this call resets ChartMath to 0.05.
        applyChartStyle(selectedIndex)
    }

    /** 有数据时增大 leadPrice 并重新应用图表样式。 */
    @Synchronized
    private fun addLeadChartHeightScale(addHeight: Boolean) {
        if (!addHeight) {
            return
        }
        // Every loader that finds data adds 0.05 here. For example, if strategy signals, selected
        // masters and stage dates all return data after a reset, leadPrice becomes 0.05 + 3 × 0.05
        // = 0.20.
        leadPrice += 0.05f
        applyChartStyle(selectedIndex)
    }

    /**
     * Returns whether the given tab uses the grown ratios. On the model-selection tab, ChartMath
     * takes basePrice as its up ratio and leadPrice as its down ratio. Any other id, including -1,
     * restores both to 0.05 and returns false.
     */
    fun applyChartStyle(selectId: Int): Boolean {
        return when (selectId) {
            R.id.rb_model_selection -> {
                ChartMath.upRatio = basePrice
                ChartMath.downRatio = leadPrice
                true
            }

            else -> {
                ChartMath.upRatio = 0.05f
                ChartMath.downRatio = 0.05f
                false
            }
        }
    }

    private fun loadStockFactors(stock: SimpleStock, dateRange: Pair<String, String>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Called from loadFactorsForRange with a yyyy-MM-dd date range. A failed or empty
            // response leaves both the LiveData and the ratios untouched.
            val response = chartRepository.getAiStockSelectedSignals(stock, dateRange)
            val data = response.data
            if (response.isSuccess && !data.isNullOrEmpty()) {
                addLeadChartHeightScale(data.isNotEmpty())
                aiStockSelectedLiveData.postValue(response.data)
            }
        }
    }

    private fun loadTradingDays(stock: SimpleStock, candles: List<CandleChartLayer.Candle>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only market types 0, 5 and 12 trigger requests; any other type ends the coroutine
            // without work.
            when (MarketUtils.getMarketType(stock.marketId)) {
                0, 5, 12 -> {
                    // first() and last() need a non-empty list. On the refreshSignals path, empty
                    // lists are rejected before this point.
                    val firstCandle = candles.first()
                    val lastCandle = candles.last()
                    // The same candle range is formatted twice: as dashed dates for the
                    // continuous-promotion request, and as compact yyyyMMdd dates plus the candle
                    // count for the profit-effect request.
                    refreshStockFactors(
                        stock,
                        Pair(firstCandle.formatDate("yyyy-MM-dd"), lastCandle.formatDate("yyyy-MM-dd"))
                    )
                    loadIndexValues(
                        firstCandle.formatDate("yyyyMMdd"),
                        lastCandle.formatDate("yyyyMMdd"),
                        candles.size
                    )
                }
            }
        }
    }

    /**
     * 请求盈利效应数据，完成后通知刷新。
     */
    private fun loadIndexValues(
        startDate: String,
        endDate: String,
        number: Int,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The repository invokes this callback when it finishes. The callback only posts true,
            // and the fetched values stay inside the repository.
            repository.requestProfitEffect(startDate, endDate, number) {
                hasDataLiveData.postValue(true)
            }
        }
    }

    private fun refreshStockFactors(stock: SimpleStock, dateRange: Pair<String, String>) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.requestContinuousPromotionIndex(
                stock,
                Pair(dateRange.first, dateRange.second)
            ) {
                hasDataLiveData.postValue(true)
            }
        }
    }

    /**
     * 从主图和副图指标公式中解析 MKT_FT_VALUE(...) 参数，并请求对应的因子数据。
     */
    fun loadMarketIndicatorData(
        mainSkills: List<String>,
        subSkills: List<String>,
        indexDataProvider: IndexLookup,
        dateRange: Pair<String, String>?,
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            // Each triple holds the three values parsed from one MKT_FT_VALUE call. Collecting
            // them in a set drops duplicates found in both the main and sub formulas.
            val indicators = mutableSetOf<Triple<Int, String, Int>>()
            collectMarketIndexes(mainSkills, indicators, indexDataProvider)
            collectMarketIndexes(subSkills, indicators, indexDataProvider)

            val marketIds: MutableSet<Int> = mutableSetOf()
            val factorColumns: MutableSet<String> = mutableSetOf()
            // Splits the triples into distinct market ids and distinct column names. For example,
            // MKT_FT_VALUE(1,'A',5) and MKT_FT_VALUE(2,'A',5) give ids {1, 2} and columns {A}.
            indicators.forEach { (marketId, code) ->
                marketIds.add(marketId)
                factorColumns.add(code)
            }

            // When MarketUpdateThrottle reports that these ids and this range need no update,
            // nothing is fetched or posted.
            if (!MarketUpdateThrottle.needsUpdate(marketIds, dateRange)) return@launch

            // With a range, factors for those dates are fetched; without one, only the latest
            // values are fetched. In both cases the result is not kept here, and hasDataLiveData
            // is signalled only when it is non-empty.
            val result = if (dateRange != null) {
                quoteFactorRepository.getMarketFactors(
                    marketIds.toIntArray(),
                    factorColumns,
                    dateRange.first,
                    dateRange.second,
                )
            } else {
                quoteFactorRepository.getLatestMarketFactors(marketIds.toIntArray(), factorColumns)
            }
            if (result.isNotEmpty()) {
                hasDataLiveData.postValue(true)
            }
        }
    }

    private fun collectMarketIndexes(
        symbolIds: List<String>,
        indicators: MutableSet<Triple<Int, String, Int>>,
        dataProvider: IndexLookup,
    ) {
        // Matches calls such as MKT_FT_VALUE(12,'x',3): digits, then a single-quoted name, then
        // digits, with no spaces allowed. A formula written with spaces after the commas will not
        // match.
        val regex = "MKT_FT_VALUE\\((\\d+),'([^']+)',(\\d+)\\)"
        for (id in symbolIds) {
            // An id with no index, or an index with null content, yields null and contributes
            // nothing instead of failing.
            val matches = dataProvider
                .findIndex(id)
                ?.content
                ?.let { it.findMatchesMapped(regex) { m: MatchResult ->
                    Triple(
                        m.groupValues[1].toInt(),
                        m.groupValues[2],
                        m.groupValues[3].toInt()
                    )
                } }
            matches?.let { indicators.addAll(it) }
        }
    }

    fun loadLhbFlags(marketId: Int, code: String) {
        viewModelScope.launch(Dispatchers.IO) {

            // Non-empty results are saved through the LHB funds DAO before true is posted. If the
            // DAO is null, the save is skipped but the signal is still posted.
            val lhbDates = quoteLHBPluginRepository.getLhbStocks(marketId, code)
            if (lhbDates.isNotEmpty()) {
                AppDatabaseManager.getLhbFundsDao()?.saveFunds(lhbDates)
                hasDataLiveData.postValue(true)
            }
        }
    }

    /**
     * These getters return the MutableLiveData objects themselves, not read-only views.
     */
    fun getHasDataLiveData(): MutableLiveData<Boolean> = hasDataLiveData

    fun getAiStockSelectedLiveData(): MutableLiveData<List<AiStockSelectedSignalBean>> = aiStockSelectedLiveData

    fun getDragonTigerLiveData(): MutableLiveData<List<DragonTigerStock>> = dragonTigerLiveData


    fun getMasterKlineDateLiveData(): MutableLiveData<List<MasterKlineDateBean>> =
        masterKlineDatesLiveData

    fun getSelectedMasterLiveData(): MutableLiveData<List<SelectedMasterBean>> =
        selectedMastersLiveData

    fun getStageSelectLiveData(): MutableLiveData<List<StageSelectDateBean>> =
        stageSelectDatesLiveData

    fun getStrategySignalLiveData(): MutableLiveData<Result<List<StrategySignalBean>>> =
        strategySignalsLiveData

    fun getSmartInvestmentLiveData(): MutableLiveData<List<SmartInvestmentSelectionSignalBean>> =
        smartInvestmentLiveData

    private fun loadSmartInvestment(marketId: Int, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = chartRepository.getSmartInvestmentSignals(marketId, code)
            val data = response.data
            // Unlike loadStockFactors, a successful empty list is still posted here and replaces
            // the previous value. Only a non-empty list grows leadPrice. loadSelectedMasters,
            // loadMasterKlineDates and loadStageSelectDates follow the same rule.
            if (response.isSuccess && data != null) {
                addLeadChartHeightScale(data.isNotEmpty())
                smartInvestmentLiveData.postValue(response.data)
            }
        }
    }

    private fun loadSelectedMasters(marketId: Int, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = chartRepository.getSelectedMasters(marketId, code)
            val data = response.data
            if (response.isSuccess && data != null) {
                addLeadChartHeightScale(data.isNotEmpty())
                selectedMastersLiveData.postValue(response.data)
            }
        }
    }

    private fun loadMasterKlineDates(marketId: Int, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = chartRepository.getMasterKlineDates(marketId, code)
            val data = response.data
            if (response.isSuccess && data != null) {
                addLeadChartHeightScale(data.isNotEmpty())
                masterKlineDatesLiveData.postValue(response.data)
            }
        }
    }

    private fun loadStageSelectDates(marketId: Int, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = chartRepository.getStageSelectDates(marketId, code)
            val data = response.data
            if (response.isSuccess && data != null) {
                addLeadChartHeightScale(data.isNotEmpty())
                stageSelectDatesLiveData.postValue(response.data)
            }
        }
    }

    private fun loadStrategySignals(beginTime: String, endTime: String, marketId: Int, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = chartRepository.getStrategySignals(beginTime, endTime, marketId, code)
            val data = response.data
            if (response.isSuccess && data != null) {
                // arrangeGroups runs on every bean before the response is posted, so observers
                // receive beans that are already grouped.
                data.forEach { bean ->
                    bean.arrangeGroups()
                }
                // One non-empty response grows both ratios: leadPrice by 0.05 and basePrice by
                // about 0.12.
                val hasData = !response.data.isNullOrEmpty()
                addLeadChartHeightScale(hasData)
                addStockChartHeightScale(hasData)
            }
            // Sits outside the success check, so failed responses also reach observers.
            strategySignalsLiveData.postValue(response)
        }
    }

    /**
     * Adapts the listener-based quote request to a single-result callback. A list yields its first
     * element (or null if the list is null or empty). An empty-list notice yields null with code
     * -1, and an error yields null with the error code.
     */
    override fun requestChart(
        simpleStock: SimpleStock,
        callback: ResultCallback2<TrendChartData?>,
    ) {
        QuoteRequestApi().queryTrendChart(
            ViewUtils2.getApp(),
            simpleStock,
            object : DataListener<TrendChartData> {
                override fun onUpdateDataList(
                    dataList: List<TrendChartData>?,
                    code: Int,
                    msg: String?,
                ) {
                    callback.onResult(
                        dataList?.firstOrNull(),
                        code,
                        msg
                    )
                }

                override fun onUpdateEmptyList(msg: String?) {
                    callback.onResult(null, -1, msg)
                }

                override fun onUpdateError(code: Int, msg: String?) {
                    callback.onResult(null, code, msg)
                }
            })
    }


    /**
     * Requests strategy signals for one week starting at the first timestamp, and only when
     * hasPaddedCandles is true. Unlike refreshSignals, it does not reset the ratios, so any data
     * it finds adds to the current ratio values.
     */
    fun refreshWeekSignals(
        stock: BaseStock,
        list: List<Long>,
        hasPaddedCandles: Boolean,
    ) {
        if (hasPaddedCandles) {
            loadWeekRange(stock, list)
        }
    }

    fun refreshSignals(
        stock: BaseStock,
        candles: List<CandleChartLayer.Candle>?,
        hasCandles: Boolean,
        hasMarkers: Boolean,
        hasSection: Boolean,
        hasDragonTiger: Boolean,
    ) {
        // A null or empty list returns before the reset, so the previous ratios and chart style
        // remain.
        if (candles == null || candles.isEmpty()) return
        // 请求数据时 basePrice，leadPrice 设为默认值，随数据增多而增加高度
        synchronized(this) {
            // Uses the same lock on this as the @Synchronized growth methods, so a reset never
            // interleaves with an increment.
            leadPrice = 0.05f
            basePrice = 0.05f
        }
        fetchSignals(stock, candles, hasCandles, hasMarkers, hasSection, hasDragonTiger)
    }

    private fun fetchSignals(
        symbolId: BaseStock,
        candles: List<CandleChartLayer.Candle>,
        hasCandles: Boolean,
        hasMarkers: Boolean,
        hasSection: Boolean,
        hasDragonTiger: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // If first() or last() throws, this falls back to default candles. On the
            // refreshSignals path, the list is already known to be non-empty.
            val (first, last) = try {
                candles.first() to candles.last()
            } catch (e: Exception) {
                CandleChartLayer.Candle() to CandleChartLayer.Candle()
            }

            // Each flag enables an independent group of requests. Each group launches its own
            // coroutine, so the order in which results arrive and ratios grow is not fixed.
            if (hasCandles) {
                loadKlineByTimeRange(symbolId, first, last)
            }
            if (hasMarkers) {
                loadAllMarkers(symbolId)
            }
            if (hasSection) {
                loadFactorsForRange(symbolId, first, last)
            }
            if (hasDragonTiger) {
                loadTradingDaysInternal(symbolId, candles)
            }
            // The smart-investment request ignores the flags and depends only on this feature
            // check.
            if (FunctionAuthUtils.isFunctionEnabled(ViewUtils2.getApp(), "sy_ztjx")) {
                loadSmartInvestment(symbolId.marketId, symbolId.code)
            }
        }
    }

    private fun loadKlineByTimeRange(
        symbolId: BaseStock,
        first: CandleChartLayer.Candle,
        last: CandleChartLayer.Candle,
    ) {
        try {
            val begin = first.formatDate("yyyy-MM-dd HH:mm:ss")
            val end = last.formatDate("yyyy-MM-dd HH:mm:ss")
            // Stretches the end to 23:59:59 so the last candle's whole day is covered; a last
            // candle at 09:30:00 gives 23:59:59 of that same day.
            val formatEndOfDay = formatEndOfDay(end)
            loadStrategySignals(begin, formatEndOfDay, symbolId.marketId, symbolId.code)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }


    private fun loadAllMarkers(symbolId: BaseStock) {
        loadSelectedMasters(symbolId.marketId, symbolId.code)
        loadMasterKlineDates(symbolId.marketId, symbolId.code)
        loadStageSelectDates(symbolId.marketId, symbolId.code)
    }

    private fun loadWeekRange(symbolId: BaseStock, timestamps: List<Long>) {
        try {
            // The window runs from the first timestamp, read as milliseconds, to that value plus
            // ONE_WEEK; the end is then stretched to 23:59:59 of its day.
            val timeRange = timestamps.first()
            val begin = DateTimeUtils.formatWithPattern(
                timeRange,
                "yyyy-MM-dd HH:mm:ss"
            )
            val end = DateTimeUtils.formatWithPattern(
                timeRange + ONE_WEEK,
                "yyyy-MM-dd HH:mm:ss"
            )
            val formatEndOfDay = formatEndOfDay(end)
            loadStrategySignals(begin, formatEndOfDay, symbolId.marketId, symbolId.code)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun loadFactorsForRange(
        symbolId: BaseStock,
        first: CandleChartLayer.Candle,
        last: CandleChartLayer.Candle,
    ) {
        try {
            val startDate = first.formatDate("yyyy-MM-dd")
            val endDate = last.formatDate("yyyy-MM-dd")
            loadStockFactors(symbolId.simpleStock, Pair(startDate, endDate))
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun loadTradingDaysInternal(symbolId: BaseStock, candles: List<CandleChartLayer.Candle>) {
        // Hands the candles to the repository in a separate coroutine from the trading-day
        // requests, so neither waits for the other.
        persistKlines(candles)
        try {
            val simpleStock = symbolId.simpleStock
            loadTradingDays(simpleStock, candles)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    fun loadDragonTigerStocks(marketId: Int, code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = quotePluginRepository.fetchDragonTigerList(marketId, code)
            val data = response.getData()
            // Only a successful, non-empty list is parsed and posted. Failures and empty results
            // keep the previous list.
            if (response.isSuccess() && !data.isNullOrEmpty()) {
                data.forEach { stock ->
                    stock.parseData(stock)
                }
                dragonTigerLiveData.postValue(data)
            }
        }
    }

    fun fetchIndexParams(
        marketId: Int,
        code: String,
        param1: Long,
        param2: Long,
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            // param1 and param2 are forwarded to the repository unchanged.
            val response = quotePluginRepository.fetchIndexParams(marketId, code, param1, param2)
            if (response.isSuccess()) {
                val data = response.getData()
                val dest: MutableList<IndexParamsCacheData> = ArrayList()
                // 时间戳减去 8 小时后存库
                data?.iterator()?.forEach {
                    it.Time = shiftTimeZone(it.Time)
                    dest.add(it)
                }

                // Runs even when data is null, saving an empty list. A null IndexParamsCache skips the save.
                AppDatabaseManager.getIndexParamsCache()?.saveAll(dest)
                // This gate sits inside the success branch, so failed responses neither save
                // anything nor use up the one-shot signal.
                if (loadingEnabled) {
                    loadingEnabled = false
                    hasDataLiveData.postValue(true)
                }
            }
        }
    }

    /**
     * Input and output are in seconds. For example, 1,000,000 s becomes 1,000,000,000 ms, minus
     * 28,800,000 ms gives 971,200 s; in effect the result is rawTs − 28,800.
     */
    private fun shiftTimeZone(rawTs: Long): Long {
        val t = rawTs * 1000
        val d = Date(t)
        d.time -= 1000 * 60 * 60 * 8
        return d.time / 1000
    }

    /**
     * 将结束日期的时间调整到 23:59:59，解析失败时使用当前日期。
     * 输入格式: "yyyy-MM-dd HH:mm:ss"
     * 输出格式: "yyyy-MM-dd HH:mm:ss"
     */
    private fun formatEndOfDay(time: String): String {
        // Parsing and formatting share one pattern, so the output format always equals the
        // expected input format.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date: Date? = try {
            sdf.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
        // Works in the default time zone and sets only hour, minute and second. Milliseconds are
        // left as they are, but the pattern does not print them.
        val calendar = Calendar.getInstance()
        calendar.time = date ?: Date()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        return sdf.format(calendar.time)
    }

    fun loadSkillsForStock(
        skillList: List<String>,
        stock: BaseStock,
        requestDateParams: String?,
        endDate: String?,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only one branch runs. If both skills are listed, the bidding-volume branch wins and
            // emotional nodes are not requested.
            if (skillList.contains(INDICES_TRADING_DAYS)) {
                // Bidding volumes need both dates. A null date ends the coroutine without posting
                // anything.
                if (requestDateParams == null || endDate == null) return@launch
                // Builds the SDK's SimpleStock type, not the app's, with the exchange id derived
                // from the market id.
                val simpleStock = net.valvarex.quote.sdk.SimpleStock(
                    Utils.getExchangeIdBy(stock.marketId),
                    stock.marketId,
                    stock.code
                )
                val list =
                    quoteFactorRepository.getBiddingVolumes(
                        simpleStock,
                        requestDateParams,
                        endDate,
                    )
                if (list.isNotEmpty()) {
                    hasDataLiveData.postValue(true)
                }
            } else if (skillList.contains(EMOTIONAL_NODES)) {
                val response = chartRepository.getEmotionalNodes(stock.marketId, stock.code)
                val data = response.data
                if (response.isSuccess && !data.isNullOrEmpty()) {
                    // If the DAO is null, the save is skipped but true is still posted.
                    AppDatabaseManager.getEmotionalNodeDao()?.saveEmotionalNodes(data.toMutableList())
                    hasDataLiveData.postValue(true)
                }
            }
        }
    }

    fun loadTradingSkills(
        markSymbol: Symbol?,
        chart: TrendChartData?,
        startTime: Long,
        endTime: Long,
        indexMabMain: IntArray?,
        mainSkills: List<String>,
        subSkills: List<String>,
        isEM: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null chart ends the coroutine. Otherwise the loader does the work and reports
            // results through the listener set in startMonitor.
            if (chart == null) return@launch
            klineManager?.loadTrendIndexes(
                markSymbol,
                chart,
                startTime,
                endTime,
                indexMabMain,
                mainSkills,
                subSkills
            )
        }
    }

    fun refreshIndexes() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.clearListeners()
        }
    }

    fun updateIndexCache(
        marketId: Int,
        code: String?,
        index: IndexCacheData,
        isEM: TrendChartData?,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            klineManager?.updateIndex(index, isEM)
        }
    }

    fun loadIndexTypes(indexTypes: List<String>, isEM: TrendChartData?) {
        viewModelScope.launch(Dispatchers.IO) {
            klineManager?.requestMainIndexes(indexTypes, isEM)
        }
    }

    fun loadIndexTypeDetails(indexTypes: List<String>, isEM: TrendChartData?) {
        viewModelScope.launch(Dispatchers.IO) {
            klineManager?.requestSubIndexes(indexTypes, isEM)
        }
    }


    private fun persistKlines(candles: List<CandleChartLayer.Candle>) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.setListeners(candles)
        }
    }

    fun startMonitor(
        stock: SimpleStock,
        listener: ChartDataListener,
    ) {
        // Replaces any previous loader. The listener is attached right after construction, so the
        // loader has it only from this point on.
        klineManager = TrendIndexLoader(stock, this)
        klineManager?.indexLayer = listener
    }

    /**
     * Only stores the id. Call applyChartStyle to apply it right away; otherwise it takes effect
     * at the next ratio growth.
     */
    fun setSelectedIndex(selectId: Int) {
        selectedIndex = selectId
    }

    /**
     * 首次调用或距上次刷新超过 [refreshIntervalMs] 时返回 true，并记录本次刷新时间。
     */
    fun shouldRefresh(): Boolean {
        val now = System.currentTimeMillis()
        // The comparison is strict. Starting from a refresh at t, calls at t + 15,000 ms and t +
        // 20,000 ms return false, and a call at t + 25,000 ms returns true.
        val changed = initialFetchPending || now - (lastRefreshTime) > refreshIntervalMs
        if (changed) {
            initialFetchPending = false
            lastRefreshTime = now
        }
        return changed
    }

    companion object {

        /**
         * loadSkillsForStock compares these to skillList entries by exact string equality.
         */
        private const val INDICES_TRADING_DAYS: String = "竞价成交量"
        private const val EMOTIONAL_NODES: String = "情绪节点"

        /**
         * Equals 604,800,000 ms. It is computed as an Int before toLong, which fits because the
         * value is below Int.MAX_VALUE.
         */
        private const val ONE_WEEK = (3600 * 24 * 7 * 1000).toLong()

    }

}
