/*
 * Holds the state for a market live screen: each load method starts a coroutine in viewModelScope,
 * calls a remote API or a callback-based request, and publishes the outcome to a LiveData that the
 * screen observes. Failures post null or an empty list. Trade days arrive by three paths:
 * loadTradeDays queries a judge date, while loadTradeDaysIfNeeded and ensureTradeDays read
 * TradeDayCache keyed by today's date before requesting two years of days. loadMarketInfo can then
 * append today to the list. Live chart loads share a request counter so that only the latest
 * call's callbacks publish.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.ShMarketLiveChart
import com.cyvivio.app.main.market.entity.SymbolIncrement
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.valvarex.quote.sdk.UpdateAdapter

class BigMarketLiveViewModel : ViewModel() {

    /**
     * Job of the most recent live chart load; loadLiveChart cancels it before it starts a new one.
     */
    private var liveChartJob: Job? = null
    /**
     * Incremented by each loadLiveChart call, and each callback compares its captured number with
     * it. For example, if call 3 starts before call 2's callback arrives, call 2's callback sees 2
     * != 3 and posts nothing. It is volatile because callbacks that may run on other threads read
     * it.
     */
    @Volatile private var liveChartRequest = 0
    
    private val tag = "BigMarketLiveViewModel"
    /**
     * Display pattern accepted by setDateText and converted to compactDateFormat.
     */
    private val dateFormat = "yyyy/MM/dd"
    /**
     * Compact pattern used for the dates posted to tradeDays and dateText and for TradeDayCache
     * keys.
     */
    private val compactDateFormat = "yyyyMMdd"

    val liveChartData = MutableLiveData<ShMarketLiveChart?>()
    private val dateTextData = MutableLiveData<String?>()
    val symbolData = MutableLiveData<Symbol?>()
    private val tradeDaysData = MutableLiveData<List<String>?>()
    val symbolIncrementData = MutableLiveData<SymbolIncrement?>()
    

    /**
     * Each dependency is built lazily, on its first use through the delegated properties below.
     */
    private val stockServiceHolder = lazy { QuoteRequestApi() }
    private val quoteRepositoryHolder = lazy { ModelFactory.createDataSource() }
    private val remoteApiHolder = lazy {
        val dhApi = DhApi.getPrimaryApi()
        DhRemoteClient(dhApi)
    }

    private val remoteApi: DhRemoteClient by remoteApiHolder
    private val quoteRepository: StockQuoteRemote by quoteRepositoryHolder
    private val stockService: QuoteRequestApi by stockServiceHolder
    /**
     * These getters return the same instances as the private fields, so observers can also set
     * values on them.
     */
    val dateText: MutableLiveData<String?> get() = dateTextData
    val tradeDays: MutableLiveData<List<String>?> get() = tradeDaysData

    // Appends the server's current date to the trade days when the market lists it as a trading day
    private fun checkTodayTradeDay(info: MarketInfo){
        // Parsing runs on Default, and the switch to Main lets tradeDays.value be read current and
        // assigned with setValue.
        viewModelScope.launch(Dispatchers.Default){
            // The server time is first re-parsed into zero-padded form and then converted to the
            // GMT+8 calendar day in compact form, which is the value compared against the trade
            // times.
            val today = DateTimeUtils.convertServerToGmt8(DateTimeUtils.reformatDate(info.serverTime, "yyyy-MM-dd H:m:s",
                "yyyy-MM-dd HH:mm:ss"), compactDateFormat)
            val tradeTimes = info.tradeTimeList.map { DateTimeUtils.reformatDate(it, "yyyy-MM-dd H:m:s", compactDateFormat) }
            if (tradeTimes.contains(today)) withContext(Dispatchers.Main) {
                val tradeDayStr = tradeDays.value
                // This check prevents duplicates. A null list also enters the branch.
                if (tradeDayStr == null || !tradeDayStr.contains(today)){
                    // When no list has been loaded yet, tradeDaysList is null and null is written
                    // back.
                    val tradeDaysList = tradeDays.value?.toMutableList()
                    tradeDaysList?.add(today)
                    val todayDate = DateTimeUtils.formatNowWithPattern(compactDateFormat)
                    // Only a list ending with the device's local date is cached. If the server's
                    // GMT+8 day differs from the device day, the list is published but not saved.
                    if (tradeDaysList?.isNotEmpty() == true && tradeDaysList.last() == todayDate){
                        TradeDayCache.saveTradeDays(todayDate, tradeDaysList)
                    }
                    tradeDays.value = tradeDaysList
                }
            }
        }
    }
    
    /**
     * Posts the increments for the given stocks, or null when the repository result is not a
     * success.
     */
    fun loadStockIncrements(stockList: List<SimpleStock>){
        viewModelScope.launch(Dispatchers.IO) {
            val result = quoteRepository.getSymbolIncrements(stockList)
            if (result.isSuccess()) {
                val increment = result.getData()
                symbolIncrementData.postValue(increment)
            }else{
                symbolIncrementData.postValue(null)
            }
        }
    }

    /**
     * Queries trade days for dateTime and posts them converted from yyyy-MM-dd to yyyyMMdd. A
     * failed call or a missing or empty list posts an empty list, so this path never posts null.
     */
    fun loadTradeDays(dateTime: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = remoteApi.queryJudgeDate(dateTime)
            if (result.isSuccess) {
                val tradeDay = result.data
                val judgeList = if (tradeDay != null && true != tradeDay.tradeDays.isNullOrEmpty()) {
                    tradeDay.tradeDays?.map { DateTimeUtils.reformatDate(it, "yyyy-MM-dd", "yyyyMMdd")}
                } else null
                tradeDaysData.postValue(judgeList ?: emptyList())
            }else{
                tradeDaysData.postValue(emptyList())
            }
        }
    }

    /**
     * Each callback posts the first chart of a non-empty list, or null on an empty list or an
     * error, but only if no newer call has started. The counter check discards stale results even
     * where cancelling the job does not stop the request's callbacks.
     */
    fun loadLiveChart(date: String, playSound: Boolean) {
        liveChartJob?.cancel()
        // The number captured for this call, compared in every callback below.
        val request = ++liveChartRequest
        liveChartJob = viewModelScope.launch(Dispatchers.IO){
            ApiResponsibility.requestShMarketLiveChart(date, playSound, object : UpdateAdapter<ShMarketLiveChart>() {
                override fun onUpdateDataList(modelList: List<ShMarketLiveChart>, code: Int, message: String?) {
                    if (request != liveChartRequest) return
                    val data = if (true != modelList.isNullOrEmpty()) {
                        modelList[0]
                    } else null
                    liveChartData.postValue(data)
                }

                override fun onUpdateEmptyList(message: String?) {
                    // The super call runs before the staleness check, so the adapter's default
                    // handling also happens for stale requests.
                    super.onUpdateEmptyList(message)
                    if (request != liveChartRequest) return
                    liveChartData.postValue(null)
                    PrintUtils.e(tag, "onUpdateEmptyList message=$message")
                }

                override fun onUpdateError(code: Int, message: String?) {
                    super.onUpdateError(code, message)
                    if (request != liveChartRequest) return
                    liveChartData.postValue(null)
                    PrintUtils.e(tag, "onUpdateError message=$message")
                }
            })
        }
        
    }

    /**
     * Requests market info of the given type. A non-empty list passes its first entry to
     * checkTodayTradeDay; empty and error results change nothing.
     */
    fun loadMarketInfo(type: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            stockService.queryMarketInfo(type, object : DataListCallback<MarketInfo> {
                override fun onUpdateDataList(modelList: MutableList<MarketInfo>?, code: Int, message: String?) {
                    val info = modelList?.first()
                    if (true != modelList.isNullOrEmpty() && info != null){
                        checkTodayTradeDay(info)
                        PrintUtils.d("requestMarketInfo", JsonUtils.toJson(info))
                    }
                }

                override fun onUpdateEmptyList(message: String?) {
                }

                override fun onUpdateError(code: Int, message: String?) {
                }
            })
        }
    }

    /**
     * Posts the first returned symbol, or null when the list is empty or the request fails.
     */
    fun loadStockDetail(stock: SimpleStock) {
        viewModelScope.launch(Dispatchers.IO) {
            stockService.querySymbol(stock, object: DataListCallback<Symbol> {
                override fun onUpdateDataList(modelList: MutableList<Symbol>, code: Int, message: String) {
                    symbolData.postValue(modelList[0])
                }

                override fun onUpdateEmptyList(message: String) {
                    symbolData.postValue(null)
                }

                override fun onUpdateError(code: Int, message: String) {
                    symbolData.postValue(null)
                }
            })
        }
    }

    // Uses the cached trade days of the last two years, requesting them when none are cached
    fun loadTradeDaysIfNeeded() {
        viewModelScope.launch(Dispatchers.IO) {
            // The requested range starts two years before now. Both ends are compact dates, and
            // nowDate also serves as the cache key.
            val beginDate = DateTimeUtils.formatWithPattern(DateTimeUtils.addYears(-2, DateTimeUtils.getCurrentMillis()), compactDateFormat)
            val nowDate = DateTimeUtils.formatNowWithPattern(compactDateFormat)
            val tradeDays = TradeDayCache.loadTradeDays(nowDate)
            // A non-empty cache entry for today is posted directly, with no request.
            if (tradeDays.isNotEmpty()){
                PrintUtils.e(tag, "本地保存交易日 = $tradeDays")
                tradeDaysData.postValue(tradeDays)
                return@launch
            }
            PrintUtils.e(tag, "请求交易日")
            ApiResponsibility.requestTradeDays(beginDate, nowDate, object : UpdateAdapter<String>() {
                override fun onUpdateDataList(
                    modelList: List<String>,
                    code: Int,
                    message: String?
                ) {
                    val data = if (true != modelList.isNullOrEmpty()) {
                        PrintUtils.e(tag, "请求交易日成功=${modelList}")
                        // Only a list ending with today is cached, so a list that stops at an
                        // earlier day is still posted but will be requested again next time.
                        if (modelList.last() == nowDate){
                            TradeDayCache.saveTradeDays(nowDate, modelList)
                        }
                        modelList
                    } else null
                    // A non-empty list is posted whether it was cached or not; an empty list posts
                    // null.
                    tradeDaysData.postValue(data)
                }

                override fun onUpdateEmptyList(message: String?) {
                    super.onUpdateEmptyList(message)
                    tradeDaysData.postValue(null)
                    PrintUtils.e(tag, "onUpdateEmptyList message=$message")
                }

                override fun onUpdateError(code: Int, message: String?) {
                    super.onUpdateError(code, message)
                    tradeDaysData.postValue(null)
                    PrintUtils.e(tag, "onUpdateError message=$message")
                }
            })
        }
    }
    
    /**
     * Works like loadTradeDaysIfNeeded but without a coroutine, so the cache read runs on the
     * caller's thread. A cache hit returns without posting. A fetched list is posted only when it
     * ends with today and is therefore cached. Empty and error results are left to the adapter's
     * default handling.
     */
    fun ensureTradeDays(){
        val beginDate = DateTimeUtils.formatWithPattern(DateTimeUtils.addYears(-2, DateTimeUtils.getCurrentMillis()), compactDateFormat)
        val nowDate = DateTimeUtils.formatNowWithPattern(compactDateFormat)
        val tradeDays = TradeDayCache.loadTradeDays(nowDate)
        if (tradeDays.isNotEmpty()){
            return
        }
        ApiResponsibility.requestTradeDays(beginDate, nowDate, object : UpdateAdapter<String>() {
            override fun onUpdateDataList(
                modelList: List<String>,
                code: Int,
                message: String?
            ) {
                if (true != modelList.isNullOrEmpty()) {
                    if (modelList.last() == nowDate){
                        TradeDayCache.saveTradeDays(nowDate, modelList)
                        tradeDaysData.postValue(modelList)
                    }
                }
            }
        })
    }

    /**
     * Converts a yyyy/MM/dd date to yyyyMMdd and posts it only when it differs from the current
     * value. Blank input is ignored.
     */
    fun setDateText(dateText: String) {
        if (false == dateText.isNullOrBlank()) {
            val reformatDate = DateTimeUtils.reformatDate(dateText, dateFormat, compactDateFormat)
            if (dateTextData.value != reformatDate) {
                dateTextData.postValue(reformatDate)
            }
        }
    }
}
