/*
 * Loads a page of historical hotspot blocks, enriches them with today's ranking data and publishes
 * the merged rows. loadHistorical fetches the page on the IO dispatcher. buildSortInputData
 * flattens the stocks of every block into request entries. loadTodayHotspots sends those entries
 * and gets the answer through UpdateAdapter callbacks, and mergeHotspots joins that answer back
 * onto the historical blocks. Results and error messages leave only through the two LiveData
 * fields, always through postValue, which may be called from any thread.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.Hotspot
import com.cyvivio.app.main.api.entity.TodayHotspot
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.api.model.TodayHotspotReq
import com.cyvivio.app.main.market.hotspot.entity.HotspotHistoricalBean
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.UpdateAdapter
import net.valvarex.quote.sdk.Utils

class HotspotHistoryViewModel(private val repository: HotspotHistoryRepository) : ViewModel() {
    val resultsLiveData =
        MutableLiveData<List<HotspotStrongestHistoryFragment.HotspotStrongestHistoryBean>>()
    val errorLiveData = MutableLiveData<String?>()
    /**
     * pageNo and pageSize go straight to the repository. A successful result with data goes on to
     * the today request, and a successful result without data posts an empty list. A null or
     * failed result posts its message to errorLiveData (null when the result itself is null) and
     * leaves resultsLiveData unchanged.
     */
    fun loadHistorical(pageNo: Int, pageSize: Int) {
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val result = repository.fetchHistoricalData(pageNo, pageSize)
            if (result?.isSuccess == true) {
                val historicalData = result.data
                historicalData?.let {
                    // The raw historical list is passed on as well, because mergeHotspots matches
                    // the today answer against its block and stock beans. A null list still
                    // reaches loadTodayHotspots, as an empty request.
                    val inputSortDataList = buildSortInputData(historicalData.list)
                    loadTodayHotspots(inputSortDataList, historicalData.list)
                } ?: resultsLiveData.postValue(emptyList())
            } else {
                errorLiveData.postValue(result?.message)
            }
        }
    }

    /**
     * Produces one request entry per stock, in block order and then stock order. For example,
     * blocks holding 3 and 2 stocks give 5 entries, and a null list gives none.
     */
    private fun buildSortInputData(historicalList: List<HotspotHistoricalBean>?): List<TodayHotspotReq.InputSortData> {
        val inputSortDataList: MutableList<TodayHotspotReq.InputSortData> = ArrayList()
        if (null != historicalList) {
            for (bean in historicalList) {
                // Blocks without a stock list add no entries here, but mergeHotspots still gives
                // them a row.
                val stockList = bean.stockList ?: continue
                for (stockBean in stockList) {
                    // Each entry carries the recommended time reformatted to UTC with the same
                    // pattern on both sides, the ID of the owning block, the exchange ID derived
                    // from the stock's market (market 0 when it is null) and the stock code.
                    inputSortDataList.add(
                        TodayHotspotReq.InputSortData(
                            DateTimeUtils.convertToUtcFormat(
                                stockBean.recommendedTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyy-MM-dd HH:mm:ss",
                            ),
                            bean.blockID,
                            Utils.getExchangeIdBy(stockBean.market ?: 0),
                            stockBean.stockCode
                        )
                    )
                }
            }
        }
        Logger.d("inputSortDataList 历史回顾", "inputSortDataList = " + JsonUtils.toJson(inputSortDataList))
        return inputSortDataList
    }

    private fun loadTodayHotspots(
        inputSortDataList: List<TodayHotspotReq.InputSortData>,
        historicalList: List<HotspotHistoricalBean>?,
    ) {
        // The request asks for as many results as entries were sent, so an empty input gives a
        // count of 0.
        val sortParams = SortParams().apply {
            count = inputSortDataList.size
        }
        ApiResponsibility.requestTodayHotspot(
            "0",
            false,
            sortParams,
            inputSortDataList,
            object : UpdateAdapter<TodayHotspot>() {
                override fun onUpdateDataList(
                    entities: List<TodayHotspot>,
                    flag: Int,
                    message: String?,
                ) {
                    // An empty answer clears the list but, unlike the two failure callbacks below,
                    // posts no error.
                    if (entities.isNullOrEmpty()) {
                        resultsLiveData.postValue(emptyList())
                        return
                    }
                    val items: List<HotspotStrongestHistoryFragment.HotspotStrongestHistoryBean> =
                        mergeHotspots(entities, historicalList)
                    resultsLiveData.postValue(items)
                }

                override fun onUpdateEmptyList(message: String?) {
                    resultsLiveData.postValue(emptyList())
                    errorLiveData.postValue(message)
                }

                // A failure clears any rows shown earlier before it reports the error text.
                override fun onUpdateError(errorCode: Int, error: String?) {
                    resultsLiveData.postValue(emptyList())
                    errorLiveData.postValue(error)
                }
            }
        )
    }

    /**
     * Builds one output row per historical block, in historical order; a null historical list
     * gives an empty result.
     */
    private fun mergeHotspots(
        todayList: List<TodayHotspot>,
        historical: List<HotspotHistoricalBean>?,
    ): List<HotspotStrongestHistoryFragment.HotspotStrongestHistoryBean> {
        // 个股涨幅，板块涨幅
        // 个股实时涨幅数据
        var mTodayDataListTemp: List<Hotspot>? = ArrayList()
        // Only the dataList of the first today entity is used. With no entities the initial empty
        // list stays, so every stock is unmatched; a null dataList has the same effect through the
        // safe calls below.
        try {
            mTodayDataListTemp = todayList[0].dataList
        } catch (e: IndexOutOfBoundsException) {
        }
        val mTodayDataList = mTodayDataListTemp
        val items = ArrayList<HotspotStrongestHistoryFragment.HotspotStrongestHistoryBean>()
        historical?.forEach { historicalBean ->
            val diTodayRateList: MutableList<Hotspot> = ArrayList()
            // A stock matches a today row when block ID, market and stock code all agree; the raw
            // market is compared here, while the request sent the exchange ID derived from it.
            historicalBean.stockList?.forEach { interval ->
                val diStockTodayBean =
                    mTodayDataList?.find { hotspot ->
                        hotspot.block_id == historicalBean.blockID
                                && hotspot.stock_mid == interval.market
                                && hotspot.stock_code == interval.stockCode
                    }
                // Writes into the historical stock bean itself, so the caller's beans change in
                // place and unmatched stocks get a null maxRate.
                interval.maxRate = diStockTodayBean?.stock_1_month_top_rr
                diStockTodayBean?.let(diTodayRateList::add)
            }
            val item = HotspotStrongestHistoryFragment.HotspotStrongestHistoryBean()
            // The comparator puts later in_time values first, so lastOrNull takes the matched row
            // whose in_time parses earliest. For example, rows entered on the 3rd and the 5th sort
            // as 5th then 3rd, and the row from the 3rd supplies the block rate. With no matches
            // the rate falls back to NaN.
            val max = diTodayRateList.sortedWith(HotspotInTimeComparator()).lastOrNull()
            item.fillFrom(
                bean = historicalBean,
                maxRate = max?.block_1_month_top_rr ?: Double.NaN
            )
            items.add(item)
        }
        return items
    }
}
