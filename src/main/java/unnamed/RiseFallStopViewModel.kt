/*
 * Loads the data for a rise/fall/limit market screen and exposes each result set as its own
 * MutableLiveData. Each load method launches a coroutine on Dispatchers.IO, calls one
 * ApiResponsibility request with an anonymous Updatable listener, and posts the outcome to the
 * matching LiveData. The error callback, the empty-list callback and null or empty data all post
 * an empty ArrayList, so an observer gets a non-null list it can use to clear the view. postValue
 * may be called from any thread, but several posts made before the main thread runs reach
 * observers only as the last value.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.HsBlockLimitUpDown
import com.cyvivio.app.main.api.entity.HsBlockUnusualChange
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.quote.sdk.entity.Quotation

class RiseFallStopViewModel : ViewModel() {
    /**
     * Log tag; the limit-up/down and ten-day loaders append the request name to it.
     */
    private val TAG = "HSViewModel"

    /**
     * Filled by loadLimitUpDown.
     */
    val limitUpDownData = MutableLiveData<List<HsBlockLimitUpDown>>()
    /**
     * Filled by loadLimitDown10Days.
     */
    val limitDown10DaysData = MutableLiveData<List<HsBlockLimitUpDown>>()
    /**
     * Filled by loadUnusualChanges.
     */
    val unusualChangesData = MutableLiveData<List<HsBlockUnusualChange>>()
    /**
     * Filled by loadBlockSorts.
     */
    val blockSortsData = MutableLiveData<List<BlockSort>>()

    /**
     * Filled by loadMarketRanking.
     */
    val marketRankingData = MutableLiveData<List<Quotation>>()
    /**
     * Filled by loadSymbolRanking.
     */
    val symbolRankingData = MutableLiveData<List<Quotation>>()

    /**
     * Not read by any method here; it only holds a value between calls from outside.
     */
    var tabIndex = 0

    /**
     * 加载板块排序列表
     */
    fun loadBlockSorts(initialCount: Int = 208, sortDesc: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the first six blocks from offset 0 are requested; initialCount is not a count
            // but is passed on as sortType.
            val sortParams = SortParams(begin = 0, count = 6)
            sortParams.desc = sortDesc  // 设置降序标志
            ApiResponsibility.requestBlockSortList(sortType = initialCount, sortParams = sortParams, listener = object : Updatable<BlockSort> {
                override fun onUpdateError(code: Int, message: String?) {
                    blockSortsData.postValue(ArrayList())
                    AppLogger.e(TAG, "onUpdateError message=$message")
                }

                override fun onUpdateEmptyList(message: String?) {
                    blockSortsData.postValue(ArrayList<BlockSort>())
                    AppLogger.e(TAG, "onUpdateEmptyList message=$message")
                }

                override fun onUpdateDataList(list: List<BlockSort>?, total: Int, requestId: String?) {
                    // A null or empty list posts an empty list, the same result as the two failure
                    // callbacks.
                    blockSortsData.postValue(if (!list.isNullOrEmpty()) list else ArrayList())
                }
            })
        }
    }

    /**
     * The type value is passed straight to the request, with 6 as the default.
     */
    fun loadLimitUpDown(type: Int = 6) {
        viewModelScope.launch(Dispatchers.IO) {
            ApiResponsibility.requestHsBlockLimitUpDown(type, object : Updatable<HsBlockLimitUpDown> {
                override fun onUpdateError(code: Int, message: String?) {
                    limitUpDownData.postValue(ArrayList())
                    AppLogger.e("$TAG requestHsBlockLimitUpDown", "onUpdateError message=$message")
                }

                override fun onUpdateEmptyList(message: String?) {
                    limitUpDownData.postValue(ArrayList<HsBlockLimitUpDown>())
                    AppLogger.e("$TAG requestHsBlockLimitUpDown", "onUpdateEmptyList message=$message")
                }

                override fun onUpdateDataList(list: List<HsBlockLimitUpDown>?, total: Int, requestId: String?) {
                    // Each successful response is written to the log in full as JSON, at error
                    // level.
                    AppLogger.e("$TAG requestHsBlockLimitUpDown", "onUpdateDataList=${GsonUtils.toJson(list)}")
                    limitUpDownData.postValue(if (!list.isNullOrEmpty()) list else ArrayList())
                }
            })
        }
    }

    fun loadUnusualChanges() {
        viewModelScope.launch(Dispatchers.IO) {
            // Only three unusual-change entries are requested.
            ApiResponsibility.requestHsBlockUnusualChange(count = 3, listener = object : Updatable<HsBlockUnusualChange> {
                override fun onUpdateEmptyList(message: String?) {
                    unusualChangesData.postValue(ArrayList<HsBlockUnusualChange>())
                    AppLogger.e(TAG, "onUpdateEmptyList message=$message")
                }

                override fun onUpdateError(code: Int, message: String?) {
                    unusualChangesData.postValue(ArrayList())
                    AppLogger.e(TAG, "onUpdateError message=$message")
                }

                override fun onUpdateDataList(list: List<HsBlockUnusualChange>?, total: Int, requestId: String?) {
                    unusualChangesData.postValue(if (!list.isNullOrEmpty()) list else ArrayList())
                }

            })
        }
    }
    
    /**
     * 加载10日内触及跌停的股票
     */
    fun loadLimitDown10Days(type: Int = 10) {
        // The type value is passed straight to the request, with 10 as the default.
        viewModelScope.launch(Dispatchers.IO) {
            ApiResponsibility.requestHsLimitDown10Days(type, object : Updatable<HsBlockLimitUpDown> {
                override fun onUpdateError(code: Int, message: String?) {
                    limitDown10DaysData.postValue(ArrayList())
                    AppLogger.e("$TAG requestHsLimitDown10Days", "onUpdateError message=$message")
                }

                override fun onUpdateEmptyList(message: String?) {
                    limitDown10DaysData.postValue(ArrayList<HsBlockLimitUpDown>())
                    AppLogger.e("$TAG requestHsLimitDown10Days", "onUpdateEmptyList message=$message")
                }

                override fun onUpdateDataList(list: List<HsBlockLimitUpDown>?, total: Int, requestId: String?) {
                    AppLogger.e("$TAG requestHsLimitDown10Days", "onUpdateDataList=${GsonUtils.toJson(list)}")
                    limitDown10DaysData.postValue(if (!list.isNullOrEmpty()) list else ArrayList())
                }
            })
        }
    }

    /**
     * 根据证券标识列表请求集成行情（排序）
     */
    fun loadSymbolRanking(
        quotationList: List<Quotation>,
        sortParams: SortParams,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            AppLogger.i("股排行定时列表请求商品排序的商品数量：${quotationList.size}")
            // An empty input returns before any request or post, so symbolRankingData keeps its
            // previous value. It is not cleared.
            if (quotationList.isEmpty()) return@launch
            val list: MutableList<SimpleStock> = ArrayList()
            // The lock only excludes other code that synchronizes on the same list object while
            // this loop reads it.
            synchronized(quotationList) {
                for (item in quotationList) {
                    // Each entry becomes a SimpleStock built from the exchange id derived from
                    // marketId, the marketId itself and the code.
                    list.add(
                        SimpleStock(
                            Utils.getExchangeIdBy(item.marketId),
                            item.marketId,
                            item.code
                        )
                    )
                }
            }
            AppLogger.printList("列表行情排序",list)
            // This mutates the caller's SortParams so that one page covers the whole input. For
            // example, 25 quotations give begin 0 and count 25. The caller sees these values after
            // the call.
            sortParams.count = quotationList.size
            sortParams.begin = 0
            // The same default field set is used by loadMarketRanking.
            val fields = QuoteFieldUtils.defaultFields()

            ApiResponsibility.requestSymbolRanking(fields, list, sortParams, object : Updatable<Quotation> {
                override fun onUpdateError(code: Int, message: String?) {
                    symbolRankingData.postValue(ArrayList())
                    AppLogger.e(TAG, "onUpdateError message=$message")
                }

                override fun onUpdateEmptyList(message: String?) {
                    symbolRankingData.postValue(ArrayList<Quotation>())
                    AppLogger.e(TAG, "onUpdateEmptyList message=$message")
                }

                override fun onUpdateDataList(list: List<Quotation>?, total: Int, requestId: String?) {
                    // A null or empty result posts an empty list, the same as the error and empty
                    // callbacks.
                    if (!list.isNullOrEmpty()) {
                        symbolRankingData.postValue(list)
                    } else {
                        symbolRankingData.postValue(ArrayList())
                    }
                }
            })
        }
    }

    /**
     * 根据股票市场请求的行情
     */
    fun loadMarketRanking(
        markets: IntArray,
        sortParams: SortParams
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike loadSymbolRanking, this passes sortParams unchanged, so the caller's begin
            // and count control paging.
            ApiResponsibility.requestSymbolRankingByMarket(
                QuoteFieldUtils.defaultFields(),
                markets,
                sortParams,
                object : Updatable<Quotation> {
                    override fun onUpdateError(code: Int, message: String?) {
                        marketRankingData.postValue(ArrayList())
                        AppLogger.e(TAG, "onUpdateError message=$message")
                    }

                    override fun onUpdateEmptyList(message: String?) {
                        marketRankingData.postValue(ArrayList<Quotation>())
                        AppLogger.e(TAG, "onUpdateEmptyList message=$message")
                    }

                    override fun onUpdateDataList(list: List<Quotation>?, total: Int, requestId: String?) {
                        // This is the same test as isNullOrEmpty: null or size 0 posts an empty
                        // list.
                        if (list != null && list.size > 0) {
                            marketRankingData.postValue(list)
                        } else {
                            marketRankingData.postValue(ArrayList())
                        }
                    }
                })
        }
    }
}
