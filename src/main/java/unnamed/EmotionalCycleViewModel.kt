/*
 * Loads the data behind an emotion-cycle screen and publishes each result through its own
 * LiveData, always with postValue because every request runs on Dispatchers.IO or inside a
 * callback. startLoading fires the emotion index, continuous promotion, hotspot history, loss
 * effect and three index K-line loaders. Each loader launches its own viewModelScope coroutine, so
 * they run independently and finish in any order. Hotspot data has two paths: mode 1 takes recent
 * history from the repository and posts to todayHotspotLiveData, and mode 0 takes a date-range
 * query and posts to todayHotspotAltLiveData. Both paths build sort inputs, fill a block cache
 * keyed by block id, request the sorted hotspot, and then copy cached block details back onto the
 * response in applyHotspotBlockInfo.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.ContinuousPromotion
import com.cyvivio.app.main.api.entity.EmotionIndex
import com.cyvivio.app.main.api.entity.LossEffect
import com.cyvivio.app.main.api.entity.StrongestHotspot
import com.cyvivio.app.main.api.entity.TodayHotspot
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.api.model.TodayHotspotReq
import com.cyvivio.app.main.market.hotspot.entity.HotspotHistoricalBean
import com.cyvivio.app.main.market.quotation.IndexStocks
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.KlineDataSet
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.UpdateAdapter
import net.valvarex.quote.sdk.Utils
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 情绪周期的视图模型，用来拉取接口数据和管理界面需要的状态。
 */
class EmotionalCycleViewModel(
    private val repository: HotspotHistoryRepository
) : ViewModel() {

    /**
     * Input format for currentCode and for the two ends of the range given to loadPairData.
     */
    private val datePatternCompact = "yyyyMMdd"
    /**
     * The time part is literal text because digits are not pattern letters, so reformatting a
     * compact day yields the first second of that day; endOfDayPattern yields the last second.
     */
    private val startOfDayPattern = "yyyy-MM-dd 00:00:00"
    private val endOfDayPattern = "yyyy-MM-dd 23:59:59"

    // 远端 API 客户端只在需要的时候创建
    private val apiClientLazy = lazy { DhRemoteClient(DhApi.getSecondaryApi()) }
    /**
     * The client is built on first access, which happens only in loadPairData; Kotlin's default
     * lazy is synchronized, so concurrent first calls still create a single client.
     */
    private val apiClient: DhRemoteClient by apiClientLazy

    // 今日与历史热点联动所用的缓存数据
    data class BlockCache(
        val market: Int,
        val code: String,
        var firstDateTime: String? = "",
        var name: String? = null
    )

    /**
     * Filled by buildSortInputs and read when a mode-1 response arrives; buildSortInputs adds
     * entries without clearing, so entries from earlier loads remain unless a later item reuses
     * the same block id.
     */
    private val blockCacheMode1 = HashMap<Int, BlockCache>()
    /**
     * Cleared and refilled by buildTodayHotspotInputs for each loadPairData call, and read when a
     * mode-0 response arrives.
     */
    private val blockCacheMode0 = HashMap<Int, BlockCache>()
    /**
     * Set once to today's date as yyyy/MM/dd on the first buildSortInputs call and not refreshed
     * afterwards.
     */
    private var currentDate: String? = null
    /**
     * Overwritten for each item in buildSortInputs, so it ends up reflecting only the last item:
     * for a list [today, yesterday] it ends as 0.
     */
    private var todayFlag: Int = 0
    /**
     * Holds only the outer coroutine from startLoading; the loaders it starts launch in
     * viewModelScope rather than as its children, so cancelling it does not stop requests already
     * started.
     */
    private var loadJob: Job? = null
    private val logTag = "EmotionalCycleViewModel"

    /**
     * K 线查询的起始日期。
     */
    private val startDate = "2022-06-13"

    var emotionIndexLiveData = MutableLiveData<List<EmotionIndex>?>()
    var continuousPromotionLiveData = MutableLiveData<ContinuousPromotion?>()
    var todayHotspotLiveData = MutableLiveData<TodayHotspot?>()
    var todayHotspotAltLiveData = MutableLiveData<TodayHotspot?>()
    var lossEffectLiveData = MutableLiveData<LossEffect?>()
    /**
     * Passed as the code to the emotion, promotion and loss-effect requests, and also parsed as
     * yyyyMMdd to get the K-line end date.
     */
    var currentCode: String = "0"
    var latestDateLiveData = MutableLiveData<String?>()
    /**
     * Holds Shanghai K-lines whose limitDown is the sum of the Shanghai and Shenzhen values at the
     * same timestamp.
     */
    var hsKlineLiveData = MutableLiveData<List<KlineDataSet>?>()
    var shKlineLiveData = MutableLiveData<List<KlineDataSet>?>()
    var cyKlineLiveData = MutableLiveData<List<KlineDataSet>?>()
    /**
     * One shared instance serves every K-line request, including the two chained requests of the
     * "hs" load.
     */
    private val quoteClient = QuoteRequestApi()

    /**
     * 计算联动数据里的最新时间并更新给 UI。
     */
    private fun computeLatestDate(list: List<HotspotHistoricalBean>) {
        // Each recommendedTime becomes a millisecond value; the largest one is formatted as
        // yyyy/MM/dd, and an empty list yields null.
        val latest = list.map {
            DateTimeUtils.parseDateTimeOrZero(it.recommendedTime)
        }.maxOrNull()?.let {
            DateTimeUtils.formatWithPattern(it, "yyyy/MM/dd")
        }
        latestDateLiveData.postValue(latest)
    }

    /**
     * 按时间点把第二组 K 线的 limitDown 累加到第一组上，返回第一组。
     */
    private fun mergeKlineLists(
        list: List<KlineDataSet>,
        otherList: List<KlineDataSet>
    ): List<KlineDataSet> {
        // Keyed by timestamp; if several series in list share a timestamp, the last one read sets
        // the starting value.
        val limitDownMap = mutableMapOf<Long, Float>()
        list.forEach { market ->
            market.klines.forEach { kline ->
                limitDownMap[kline.timestamp] = kline.limitDown
            }
        }
        // Only timestamps already present in list are summed, so points found only in otherList
        // are dropped. For example, a timestamp with 3 in list and 5 in otherList becomes 8.
        otherList.forEach { market ->
            market.klines.forEach { kline ->
                if (limitDownMap.containsKey(kline.timestamp)) {
                    limitDownMap[kline.timestamp] = limitDownMap[kline.timestamp]!! + kline.limitDown
                }
            }
        }
        // Writes the sums into list's own kline objects, so the returned list is the same,
        // modified input.
        list.forEach { market ->
            market.klines.forEach { kline ->
                kline.limitDown = limitDownMap[kline.timestamp] ?: 0f
            }
        }
        return list
    }

    /**
     * 构建历史联动相关的排序数据，同时缓存板块信息。
     */
    private fun buildTodayHotspotInputs(
        list: List<StrongestHotspot>,
        firstType: Int?
    ): MutableList<TodayHotspotReq.InputSortData> {
        val inputSortDataList = mutableListOf<TodayHotspotReq.InputSortData>()

        // A JSON parse error skips only the failing item and the exception is swallowed. Inputs
        // and cache entries built from the other items are kept and returned.
        try {
            (if (firstType == 1) blockCacheMode1 else blockCacheMode0).clear()
            // The cache for the chosen mode has just been cleared, so after this loop it holds
            // only the blocks built from this list.
            list.forEach { data ->
                try {
                var blockId = 0
                var blockMarket = 0
                var blockCode = ""
                var blockName = ""

                // recommendPlate is a JSON object string; when it is null, or a key is missing,
                // the id and market stay 0 and the code and name stay empty, so every such item
                // shares cache key 0.
                data.recommendPlate?.let { recommendPlate ->
                    val blockJsonObject = JSONObject(recommendPlate)
                    blockId = blockJsonObject.optInt("BlockID", 0)
                    blockMarket = blockJsonObject.optInt("BlockMarket", 0)
                    blockCode = blockJsonObject.optString("value", "")
                    blockName = blockJsonObject.optString("label", "")
                }

                // A null or malformed linkLeadStock throws here, and that item is skipped by the
                // inner catch.
                val jsonArray = JSONArray(data.linkLeadStock)

                // Only the first lead stock is used; an empty array adds no input and no cache
                // entry for that item.
                if (jsonArray.length() > 0) {
                    val jsonObject = jsonArray.getJSONObject(0)
                    // Integer division drops the last three digits, so a market of 1001 becomes 1.
                    val market = jsonObject.optInt("market", 0).div(1000)
                    val stockCode = jsonObject.optString("code", "")
                    // customDate takes precedence over published_at when it is non-empty; if both
                    // are absent an empty string is converted.
                    val mPublished_at = if (data.customDate.isNullOrEmpty()) {
                        data.published_at ?: ""
                    } else {
                        data.customDate ?: ""
                    }
                    inputSortDataList.add(
                        TodayHotspotReq.InputSortData(
                            DateTimeUtils.convertToUtcFormat(
                                mPublished_at,
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyy-MM-dd HH:mm:ss"
                            ),
                            blockId,
                            market,
                            stockCode
                        )
                    )

                    (if (firstType == 1) blockCacheMode1 else blockCacheMode0)[blockId] =
                        BlockCache(blockMarket, blockCode).also { cache ->
                            if (blockName.isNotEmpty()) {
                                // An empty label leaves name null, so applyHotspotBlockInfo keeps
                                // the server's block name.
                                cache.name = blockName
                            }
                        }
                }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
        return inputSortDataList
    }

    /**
     * 将联动历史数据转换成排序所需的结构。
     */
    private fun buildSortInputs(list: List<HotspotHistoricalBean>): MutableList<TodayHotspotReq.InputSortData> {
        val inputSortDataList = mutableListOf<TodayHotspotReq.InputSortData>()

        // Compared below with each item's day to decide todayFlag.
        if (currentDate == null) {
            currentDate =
                DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy/MM/dd")
        }

        // A later item with the same block id overwrites the earlier cache entry, while both still
        // add a sort input.
        list.forEach { data ->
            val blockId = data.blockID ?: 0
            val blockMarket = data.blockMarket ?: 0
            val blockCode = data.blockCode ?: ""
            val stockList = data.stockList
            // Reduced to yyyy/MM/dd so it can be compared with currentDate as a string.
            val recommendedTime = DateTimeUtils.reformatDate(
                data.recommendedTime,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy/MM/dd"
            )
            // Set before the empty-stock check, so items without stocks still change the flag.
            todayFlag = if (currentDate == recommendedTime) 1 else 0
            // Items without stocks produce neither a sort input nor a cache entry.
            if (!stockList.isNullOrEmpty()) {
                val stockInfo = stockList.first()
                // Here the exchange id comes from Utils.getExchangeIdBy, whereas
                // buildTodayHotspotInputs divides the raw market by 1000.
                val market = Utils.getExchangeIdBy(stockInfo.market ?: 0)
                val stockCode = stockInfo.stockCode ?: ""
                val mPublished_at =
                    DateTimeUtils.convertToUtcFormat(
                        data.recommendedTime ?: "",
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd HH:mm:ss"
                    )
                inputSortDataList.add(
                    TodayHotspotReq.InputSortData(
                        mPublished_at,
                        blockId,
                        market,
                        stockCode
                    )
                )
                // Unlike mode 0, this entry also carries firstDateTime and the block name from the
                // history record.
                blockCacheMode1[blockId] =
                    BlockCache(blockMarket, blockCode, data.firstDateTime, data.blockName)
            }
        }
        // Serializes the whole input list to JSON on every call.
        PrintUtils.debugLog.d(
            "inputSortDataList 今日风口",
            "inputSortDataList = ${JsonUtils.toJson(inputSortDataList)}"
        )
        return inputSortDataList
    }

    /**
     * 加载 hs、sh、cy 三类 K 线数据。
     */
    private fun loadAllKlineTypes() {
        // Each call launches its own coroutine, so the three requests run concurrently and post
        // independently.
        loadKlineByType("hs")
        loadKlineByType("sh")
        loadKlineByType("cy")
    }

    /**
     * 请求传入 code 的连板情绪数据。
     */
    private fun loadContinuousPromotion(code: String) {
        // An empty list and an error both post null, so observers see the same value for "no data"
        // and "failed".
        viewModelScope.launch(Dispatchers.IO) {
            ApiResponsibility.requestContinuousPromotion(
                code,
                object : UpdateAdapter<ContinuousPromotion>() {
                    override fun onUpdateDataList(
                        entityList: List<ContinuousPromotion>,
                        flag: Int,
                        message: String?
                    ) {
                        // Only the first entity is published; any others are ignored.
                        continuousPromotionLiveData.postValue(
                            entityList?.takeIf { it.isNotEmpty() }?.first()
                        )
                    }

                    override fun onUpdateEmptyList(message: String?) {
                        super.onUpdateEmptyList(message)
                        continuousPromotionLiveData.postValue(null)
                        PrintUtils.debugLog.e(logTag + " requestContinuousPromotion", "onUpdateEmptyList message=" + message)
                    }

                    override fun onUpdateError(errorCode: Int, message: String?) {
                        super.onUpdateError(errorCode, message)
                        continuousPromotionLiveData.postValue(null)
                        PrintUtils.debugLog.e(logTag + " requestContinuousPromotion", "onUpdateError message=" + message)
                    }
                })

        }
    }

    /**
     * 拉取情绪指数数据，并更新给界面。
     */
    private fun loadEmotionIndex(code: String, period: Int) {
        // The period is forwarded unchanged; startLoading passes 360.
        viewModelScope.launch(Dispatchers.IO) {
            ApiResponsibility.requestEmotionIndex(
                code,
                period,
                object : UpdateAdapter<EmotionIndex>() {
                    override fun onUpdateDataList(
                        entityList: List<EmotionIndex>,
                        flag: Int,
                        message: String?
                    ) {
                        // The full list is posted, and an empty list becomes null.
                        emotionIndexLiveData.postValue(
                            entityList?.takeIf { it.isNotEmpty() }
                        )
                    }

                    override fun onUpdateEmptyList(message: String?) {
                        super.onUpdateEmptyList(message)
                        emotionIndexLiveData.postValue(null)
                        PrintUtils.debugLog.e(logTag + " requestEmotionIndex", "onUpdateEmptyList message=" + message)
                    }

                    override fun onUpdateError(errorCode: Int, message: String?) {
                        super.onUpdateError(errorCode, message)
                        emotionIndexLiveData.postValue(null)
                        PrintUtils.debugLog.e(logTag + " requestEmotionIndex", "onUpdateError message=" + message)
                    }
                })

        }
    }

    /**
     * 统一的 K 线查询入口，方便不同指数加载。
     */
    private fun requestKline(
        stock: SimpleStock,
        rehabilitationType: Int,
        startIso: String,
        endIso: String,
        onResultReady: (List<KlineDataSet>?) -> Unit
    ) {
        // Empty and error results both reach onResultReady as null, so callers cannot tell them
        // apart; callers publish with postValue, which can be called from any thread.
        quoteClient.queryKlineByRange(
            stock,
            rehabilitationType,
            1,
            10,
            rehabilitationType,
            startIso,
            endIso,
            object : DataListCallback<KlineDataSet> {
                override fun onUpdateDataList(entityList: List<KlineDataSet>?, flag: Int, message: String?) {
                    onResultReady(entityList)
                }

                override fun onUpdateEmptyList(message: String?) {
                    onResultReady(null)
                }

                override fun onUpdateError(errorCode: Int, message: String?) {
                    onResultReady(null)
                }
            }
        )
    }

    /**
     * 加载亏钱效应数据，同样是用于情绪周期页面。
     */
    private fun loadLossEffect(code: String) {
        // Like the promotion loader, it publishes only the first entity, or null on empty or
        // error.
        viewModelScope.launch(Dispatchers.IO) {
            ApiResponsibility.requestLossEffect(
                code,
                object : UpdateAdapter<LossEffect>() {
                    override fun onUpdateDataList(
                        entityList: List<LossEffect>,
                        flag: Int,
                        message: String?
                    ) {
                        lossEffectLiveData.postValue(
                            entityList?.takeIf { it.isNotEmpty() }?.first()
                        )
                        // Logs the whole response at error level even on success.
                        PrintUtils.debugLog.e(logTag + " requestLossEffect", "onUpdateDataList " + JsonUtils.toJson(entityList))
                    }

                    override fun onUpdateEmptyList(message: String?) {
                        super.onUpdateEmptyList(message)
                        lossEffectLiveData.postValue(null)
                        PrintUtils.debugLog.e(logTag + " requestLossEffect", "onUpdateEmptyList message=" + message)
                    }

                    override fun onUpdateError(errorCode: Int, message: String?) {
                        super.onUpdateError(errorCode, message)
                        lossEffectLiveData.postValue(null)
                        PrintUtils.debugLog.e(logTag + " requestLossEffect", "onUpdateError message=" + message)
                    }
                })
        }
    }

    /**
     * 根据过滤器准备的参数，请求联动数据。
     */
    private fun requestTodayHotspot(
        firstType: Int?,
        positionGrade: Int,
        inputSortDataList: MutableList<TodayHotspotReq.InputSortData>?,
        searchOptions: SortParams?
    ) {
        // A caller-supplied SortParams is changed in place; count follows the number of inputs, or
        // 10 when the list is null.
        val sortParams = searchOptions ?: SortParams()
        sortParams.count = inputSortDataList?.size ?: 10
        // Runs on the caller's thread, which for both loaders is inside a synchronized block on
        // that mode's cache.
        ApiResponsibility.requestTodayHotspot("0", true, sortParams, inputSortDataList, object : UpdateAdapter<TodayHotspot>() {
            override fun onUpdateDataList(
                entityList: List<TodayHotspot>,
                flag: Int,
                message: String?
            ) {
                // Only the first result is used, and its type is set to positionGrade, which is
                // todayFlag in mode 1 and 0 in mode 0.
                val result = entityList?.takeIf { it.isNotEmpty() }?.also {
                    it[0].type = positionGrade
                }?.get(0)
                // firstType selects both the cache and the LiveData; any other value, including
                // null, posts nothing on success.
                when (firstType) {
                    0 -> applyHotspotBlockInfo(result, blockCacheMode0, todayHotspotAltLiveData)
                    1 -> applyHotspotBlockInfo(result, blockCacheMode1, todayHotspotLiveData)
                }
            }

            override fun onUpdateEmptyList(message: String?) {
                super.onUpdateEmptyList(message)
                when (firstType) {
                    0 -> todayHotspotAltLiveData.postValue(null)
                    1 -> todayHotspotLiveData.postValue(null)
                }
                PrintUtils.debugLog.e(logTag + " requestTodayHotspot", "onUpdateEmptyList message=" + message)
            }

            override fun onUpdateError(errorCode: Int, message: String?) {
                super.onUpdateError(errorCode, message)
                when (firstType) {
                    0 -> todayHotspotAltLiveData.postValue(null)
                    1 -> todayHotspotLiveData.postValue(null)
                }
                PrintUtils.debugLog.e(logTag + " requestTodayHotspot", "onUpdateError message=" + message)
            }
        })
    }

    /**
     * 将 UTC 时间转换成本地时间字符串。
     */
    fun formatGmtTime(gmtTime: String, pattern: String, outputPattern: String): String {
        // Parses the input as GMT with Locale.US and formats it in the device's default time zone
        // and locale; for example, 12:00:00 GMT is shown as 20:00:00 on a UTC+8 device. A parse
        // failure returns an empty string.
        return try {
            val sdf = SimpleDateFormat(pattern, Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            val date = sdf.parse(gmtTime)
            SimpleDateFormat(outputPattern, Locale.getDefault()).format(date ?: Date())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 将板块缓存信息写回热点数据，让 UI 保持一致。
     */
    fun applyHotspotBlockInfo(
        todayHotspot: TodayHotspot?,
        blockMap: Map<Int, BlockCache>,
        liveData: MutableLiveData<TodayHotspot?>
    ) {
        // Only items whose block_id, with null treated as 0, is found in the cache are changed;
        // the others keep the server's values, including in_time in UTC.
        val dataList = todayHotspot?.dataList
        if (todayHotspot != null && !dataList.isNullOrEmpty() && blockMap.isNotEmpty()) {
            dataList.forEach { data ->
                val cache = blockMap[data.block_id ?: 0]
                if (cache != null) {
                    data.block_market = cache.market
                    data.block_code = cache.code
                    val utcTime = data.in_time ?: ""
                    data.in_time =
                        formatGmtTime(utcTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
                    // The server's name is replaced only when the cache holds a non-empty name.
                    if (cache.name?.isNotEmpty() == true) {
                        data.block_name = cache.name
                    }
                }
            }
        }
        // Posts even when nothing was changed or todayHotspot is null, so observers always get a
        // value for the request.
        liveData.postValue(todayHotspot)
    }

    /**
     * Reloads everything for currentCode; it should be called after currentCode is set, because
     * every loader reads it at launch.
     */
    fun startLoading() {
        // Cancels only the previous outer launch; loaders that have already started keep running
        // and may post after the new ones.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            loadEmotionIndex(currentCode, 360)
            loadContinuousPromotion(currentCode)
            loadHotspotHistory()
            loadLossEffect(currentCode)
            loadAllKlineTypes()
        }
    }

    /**
     * 根据需要加载特定类型的 K 线数据。
     */
    fun loadKlineByType(type: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // currentCode is read as yyyyMMdd and turned into the end date of the range, which
            // starts at startDate.
            val endIso = DateTimeUtils.reformatDate(currentCode, datePatternCompact, "yyyy-MM-dd")
            when (type) {
                "sh" -> {
                    // This "sh" load requests the same index as the first half of the "hs" load.
                    val stock = IndexStocks.HS_SHSZI
                    requestKline(stock, 0, startDate, endIso) { list ->
                        shKlineLiveData.postValue(list)
                    }
                }

                "hs" -> {
                    // The Shenzhen request is issued only after the Shanghai result arrives; a
                    // null result becomes an empty list, so an empty Shanghai result gives an
                    // empty merged list.
                    val shanghaiStock = IndexStocks.HS_SHSZI
                    requestKline(shanghaiStock, 0, startDate, endIso) { shMarket ->
                        val shList = shMarket ?: mutableListOf()
                        val stock = IndexStocks.HS_SZSZI
                        requestKline(stock, 0, startDate, endIso) { szMarket ->
                            val szList = szMarket ?: mutableListOf()
                            // Shanghai's kline objects receive the summed limitDown values;
                            // Shenzhen only contributes to the sums.
                            val langcanLimitDown = mergeKlineLists(shList, szList)
                            hsKlineLiveData.postValue(langcanLimitDown)
                        }
                    }
                }

                "cy" -> {
                    val stock = IndexStocks.HS_SZGEM
                    requestKline(stock, 0, startDate, endIso) { list ->
                        cyKlineLiveData.postValue(list)
                    }
                }
            }
        }
    }

    /**
     * 根据日期和搜索条件加载数据。
     */
    fun loadPairData(dateRange: Pair<String, String>?, searchOption: SortParams?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null range is passed on as null; otherwise each end is widened to the first or
            // last second of its day.
            val dateRangeIso = dateRange?.let {
                DateTimeUtils.reformatDate(it.first, datePatternCompact, startOfDayPattern) to
                    DateTimeUtils.reformatDate(it.second, datePatternCompact, endOfDayPattern)
            }
            val response = apiClient.queryHistoryHotspot(dateRangeIso)
            val dataList = response.data
            if (!dataList.isNullOrEmpty()) {
                // Locks the mode-0 cache while it is rebuilt and the request is issued, so
                // concurrent loadPairData calls do not interleave clear and fill.
                synchronized(blockCacheMode0) {
                    val inputSortDataList = buildTodayHotspotInputs(dataList, 0)
                    requestTodayHotspot(
                        0,
                        0,
                        inputSortDataList,
                        searchOption
                    )
                }
            } else {
                // An empty or missing result clears the mode-0 LiveData.
                todayHotspotAltLiveData.postValue(null)
            }
        }
    }

    /**
     * 加载近期的联动热点历史记录。
     */
    fun loadHotspotHistory() {
        // An empty or null response posts nothing, so the previous hotspot and latest-date values
        // stay visible.
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.fetchRecentHistory()
            val list = response?.data?.list
            if (!list.isNullOrEmpty()) {
                synchronized(blockCacheMode1) {
                    val inputSortDataList = buildSortInputs(list)
                    // todayFlag must be read after buildSortInputs, which sets it from the list
                    // being sent.
                    requestTodayHotspot(1, todayFlag, inputSortDataList, null)
                }
                // Runs after the request is issued but does not wait for its response.
                computeLatestDate(list)
            }
        }
    }

}
