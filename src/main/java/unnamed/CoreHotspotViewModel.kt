/*
 * Loads core-hotspot data from WisdomRepository on the IO dispatcher and publishes it through
 * LiveData with postValue. Two concurrent caches, one keyed by day count and one by trade date,
 * let callers show the last known list before a request returns. Ranking requests go through
 * requestHotspots. The recent path caches and posts raw CoreHotspot items. The block path converts
 * items to CoreHotspotBean, fetches a quote for each block, copies in the previous close and only
 * then posts coreHotspotBeans. Per-stock block results are grouped and sorted before posting, and
 * onCleared empties both caches.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.CoreHotspot
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.corehotspot.entity.BlockCoreHotspotBean
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import com.cyvivio.util.ListSorter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.Quotation

class CoreHotspotViewModel(private val repository: WisdomRepository) : ViewModel() {

    val coreHotspotBeans = MutableLiveData<List<CoreHotspotBean>>()
    val recentHotspots = MutableLiveData<List<CoreHotspot>>()
    val blockHotspots = MutableLiveData<List<BlockCoreHotspotBean>>()
    /**
     * Starts at ONE_DAY; refreshRecentDays reads its dayCount to choose both the cache slot and
     * the request period.
     */
    val sortType = MutableLiveData(DayPeriod.ONE_DAY)

    /**
     * The ONE_DAY slot is written by requestHotspots on the recent path; other slots are written
     * by refreshRecentDays.
     */
    private val hotspotsByType: ConcurrentHashMap<Int, List<CoreHotspot>> by lazy { ConcurrentHashMap() }
    /**
     * Keyed by the tradeDate string of the first returned block, filled by fetchStockHotspots and
     * read by loadCachedBlocks.
     */
    private val blocksByTradeDay: ConcurrentHashMap<String, List<BlockCoreHotspotBean>> by lazy { ConcurrentHashMap() }

    fun getSortTypeName(): String = sortType.value?.label ?: DayPeriod.ONE_DAY.label

    fun getSortFieldName(field: Int): String {
        // The one-day period uses the shared quote column keys; every other period maps onto block
        // field names.
        return if (getSortTypeName() == DayPeriod.ONE_DAY.label) {
            QuoteFieldUtils.columnKeyByCode(field)
        } else {
            when (field) {
                61 -> "block3DayRr"
                62 -> "block5DayRr"
                63 -> "block10DayRr"
                79 -> "limUpCondsCount"
                56 -> "blockRr"
                else -> "blockName"
            }
        }
    }

    fun loadHotspots(tradeDay: String, sortParams: SortParams) {
        viewModelScope.launch(Dispatchers.IO) {
            // Posts the cached one-day list first, which is null if nothing was loaded yet, so the
            // UI can show stale data while the request runs.
            recentHotspots.postValue(hotspotsByType[DayPeriod.ONE_DAY.dayCount])
            requestHotspots(tradeDay, sortParams, isRecent = true)
        }
    }

    fun fetchBlocks(tradeDay: String, sortField: String, sortRule: Int, sortDesc: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            // The second argument is always 0 here, and sortDesc defaults to true.
            val params = SortParams(sortField, 0, sortRule, sortDesc)
            requestHotspots(tradeDay, params, isRecent = false)
        }
    }

    fun fetchStockHotspots(stock: SimpleStock, tradeDay: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.queryCoreHotspotBlocks(stock, tradeDay)
            if (result.isSuccess()) {
                val data = result.data
                val sorted = sortBlockHotspots(data)
                // Only a non-empty result is cached, but the sorted list is posted even when
                // empty.
                if (!data.isNullOrEmpty()) {
                    // The key comes from the data's own tradeDate rather than the tradeDay
                    // argument, so a later cache lookup hits only when the caller passes that same
                    // string.
                    val key = data[0].tradeDate?.toString().orEmpty()
                    blocksByTradeDay[key] = sorted
                }
                blockHotspots.postValue(sorted)
            }
        }
    }

    fun loadCachedBlocks(tradeDay: String) {
        // Runs on the caller's thread without a request; on a miss or an empty entry nothing is
        // posted and the previous value stays.
        val cached = blocksByTradeDay[tradeDay]
        if (!cached.isNullOrEmpty()) {
            blockHotspots.postValue(cached)
        }
    }

    fun refreshRecentDays(sortParams: SortParams) {
        viewModelScope.launch(Dispatchers.IO) {
            val dayCount = sortType.value?.dayCount ?: DayPeriod.ONE_DAY.dayCount
            recentHotspots.postValue(hotspotsByType[dayCount])
            val result = repository.queryCoreHotspotRecentDay(dayCount, sortParams)
            // On failure nothing more is posted, so the cached list from the line above remains
            // visible.
            if (result.isSuccess()) {
                val data = result.data ?: emptyList()
                val converted = data.map { CoreHotspot.createCoreHotspot(it) }
                hotspotsByType[dayCount] = converted
                recentHotspots.postValue(converted)
            }
        }
    }

    fun subscribeQuotes(
        fields: List<Field>,
        stocks: List<net.valvarex.quote.sdk.SimpleStock>,
        onNext: (List<Quotation>?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Data, empty and error callbacks all reach onNext, with both empty and error passing
            // an empty list, so the caller cannot tell them apart.
            ApiResponsibility.requestSymbolQuotation(fields, stocks, object : Updatable<Quotation> {
                override fun onUpdateDataList(data: List<Quotation>, total: Int, extra: String?) {
                    onNext(data)
                }

                override fun onUpdateEmptyList(msg: String?) {
                    onNext(emptyList())
                }

                override fun onUpdateError(code: Int, msg: String?) {
                    onNext(emptyList())
                }
            })
        }
    }

    override fun onCleared() {
        hotspotsByType.clear()
        blocksByTradeDay.clear()
        super.onCleared()
    }

    /**
     * Orders blocks as primary, then secondary, then tuyere, then the rest;
     * each group is sorted by its blockRr.
     */
    private fun sortBlockHotspots(list: List<BlockCoreHotspotBean>?): List<BlockCoreHotspotBean> {
        val source = list?.toMutableList() ?: mutableListOf()
        val result = mutableListOf<BlockCoreHotspotBean>()

        // Groups are taken in order, so an item with isPrimary 1 and isTuyere 1 lands only in the
        // first group; null elements fail every test and end in the last group.
        val main = source.filter { it?.isPrimary == 1 }
        // A null element or a null blockRr sorts with a NaN key.
        result.addAll(ListSorter.sortByDouble(main, true) { it?.blockRr ?: Double.NaN })
        val remainingAfterMain = source.filterNot { it?.isPrimary == 1 }

        val sub = remainingAfterMain.filter { it?.isPrimary == 2 }
        result.addAll(ListSorter.sortByDouble(sub, true) { it?.blockRr ?: Double.NaN })
        val remainingAfterSub = remainingAfterMain.filterNot { it?.isPrimary == 2 }

        val tuyere = remainingAfterSub.filter { it?.isTuyere == 1 }
        result.addAll(ListSorter.sortByDouble(tuyere, true) { it?.blockRr ?: Double.NaN })
        val others = remainingAfterSub.filterNot { it?.isTuyere == 1 }

        result.addAll(ListSorter.sortByDouble(others, true) { it?.blockRr ?: Double.NaN })
        return result
    }

    private fun toHotspotBeans(source: List<CoreHotspot>): List<CoreHotspotBean> {
        val result = mutableListOf<CoreHotspotBean>()
        source.forEach { spot ->
            val bean = CoreHotspotBean()
            bean.copyBean(spot)
            result.add(bean)
        }
        return result
    }

    private fun fetchBlockQuotes(beans: List<CoreHotspotBean>) {
        viewModelScope.launch(Dispatchers.IO) {
            val stocks = mutableListOf<net.valvarex.quote.sdk.SimpleStock>()
            beans.forEach { bean ->
                val market = bean.blockMarket ?: 0
                val code = bean.blockCode.orEmpty()
                stocks.add(net.valvarex.quote.sdk.SimpleStock(Utils.getExchangeIdBy(market), market, code))
            }
            val fields = listOf(Field.exchangeId, Field.marketId, Field.code, Field.name2, Field.prevClose)
            // subscribeQuotes launches its own coroutine, so beans are posted from the quote
            // callback, not from this coroutine.
            subscribeQuotes(fields, stocks) { quotes ->
                if (!quotes.isNullOrEmpty()) {
                    beans.forEach { bean ->
                        quotes.firstOrNull {
                            // Takes the first quote with the same market and code; a bean with no
                            // matching quote keeps its existing lastClose.
                            it.marketId == bean.blockMarket && it.code == bean.blockCode
                        }?.let { bean.lastClose = it.prevClose }
                    }
                }
                // Posted even when no quotes came back, so the list still shows, just without
                // previous closes.
                coreHotspotBeans.postValue(beans)
            }
        }
    }

    private suspend fun requestHotspots(tradeDay: String, sortParams: SortParams, isRecent: Boolean) {
        // A null or empty list posts an empty list to whichever LiveData the path owns.
        repository.queryCoreHotspotList(tradeDay, sortParams, { list ->
            if (list.isNullOrEmpty()) {
                postEmptyLists(isRecent)
            } else if (isRecent) {
                // Only the recent path updates the cache, so later calls to loadHotspots can show
                // this list at once.
                hotspotsByType[DayPeriod.ONE_DAY.dayCount] = list
                recentHotspots.postValue(list)
            } else {
                val converted = toHotspotBeans(list)
                fetchBlockQuotes(converted)
            }
        })
    }

    private fun postEmptyLists(isRecent: Boolean) {
        if (isRecent) {
            recentHotspots.postValue(emptyList())
        } else {
            coreHotspotBeans.postValue(emptyList())
        }
    }

    fun clearPlaceholder(isRecent: Boolean) {
    }
}
