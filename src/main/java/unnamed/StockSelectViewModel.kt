/*
 * Loads stock selection lists from the repository on IO coroutines and publishes them through
 * LiveData. Each selection list goes from postSelectionResult into requestQuotations, whose
 * callback runs applyQuotations and posts the list paired with its trade day. Failures post an
 * empty list and send the server message to messageLiveData. Class beans, smart selections and
 * calendar marks are loaded and posted separately. useRiseRate is shared state read inside
 * applyQuotations, so set it before starting a load.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.entity.SmartInvestmentSelectionEntity
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.corehotspot.entity.AiStockClassBean
import com.cyvivio.app.main.market.dh.entity.WisdomSelectDate
import com.cyvivio.app.main.user.model.Result
import com.haibin.calendarview.Calendar as c
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.Quotation

class StockSelectViewModel(private val repository: WisdomRepository): ViewModel() {
    // 特殊，有时候需要用到涨跌幅
    var useRiseRate = false

    val selectionLiveData: MutableLiveData<Pair<String, List<AiStockSelection>>> = MutableLiveData()
    val secondSelectionLiveData: MutableLiveData<Pair<String, List<AiStockSelection>>> = MutableLiveData()

    val classBeanLiveData = MutableLiveData<List<AiStockClassBean>>()
    val messageLiveData = MutableLiveData<String?>()

    // 智能选股
    val smartSelectionLiveData = MutableLiveData<List<SmartInvestmentSelectionEntity>>()

    // 获取选股日期
    val calendarMarksLiveData: MutableLiveData<Map<String, c>> = MutableLiveData()

    /**
     * The success path posts nothing here; the quotation callback posts later. An empty or null
     * result posts an empty list with no message, and only a failed response also posts the
     * message.
     */
    private fun postSelectionResult(tradeDay: String, response: Result<List<AiStockSelection>>, data: MutableLiveData<Pair<String, List<AiStockSelection>>>) {
        if (response.isSuccess) {
            val selList = response.data
            if (selList.isNullOrEmpty()) {
                data.postValue(tradeDay to emptyList<AiStockSelection>())
                return
            }
            requestQuotations(tradeDay, selList, data)
        } else {
            data.postValue(tradeDay to emptyList<AiStockSelection>())
            messageLiveData.postValue(response.message)
        }
    }

    /**
     * Fills in the selection objects in place and returns the same list. Each selection is matched
     * to the first quotation with the same market and code. Selections with a null market never
     * match and keep their old values.
     */
    private fun applyQuotations(selList: List<AiStockSelection>, list: List<Quotation>?): List<AiStockSelection> {
        selList.forEach { sel ->
            val quotation: Quotation? = list?.firstOrNull { q ->
                sel.market != null && q.marketId == sel.market && q.code == sel.code
            }
            if (quotation != null) {
                // When the quote has no rise rate (NaN), it is rebuilt from the current price and
                // the previous close, so the price and prevClose fields must stay in the request.
                val quoteRiseRate = if (quotation.priceRiseRate.isNaN()) {
                    // 加上涨跌幅的修复措施
                    NumberFormatter.relativeChange(quotation.price,
                        quotation.prevClose)
                } else {
                    quotation.priceRiseRate
                }
                sel.rate = quoteRiseRate
                sel.newPrice = quotation.price
                // riseRate is only overwritten in the special mode. rate always receives the quote
                // value.
                if (useRiseRate) {
                    sel.riseRate = quoteRiseRate
                }
                sel.tradeRate = quotation.tradeRate.toDouble()

                // 流通市值，流通值
                sel.circValue = quotation.circValue
            }
        }
        return selList
    }

    /**
     * A null market is sent as 0 for both the exchange lookup and the market id. applyQuotations
     * cannot match such entries, so they are requested but left unchanged.
     */
    private fun requestQuotations(tradeDay: String,
                                  selList: List<AiStockSelection>,
                                  data: MutableLiveData<Pair<String, List<AiStockSelection>>>) {
        val stockList = ArrayList<SimpleStock>()
        selList.forEach { sk ->
            stockList.add(SimpleStock(Utils.getExchangeIdBy(sk.market ?: 0), (sk.market ?: 0), sk.code))
        }
        // These fields cover every quotation value that applyQuotations reads. Dropping one leaves
        // that value at its default.
        val symbolFields = listOf(
            Field.exchangeId, Field.marketId, Field.code, Field.name2,
            Field.priceRiseRate, Field.price, Field.prevClose,
            Field.circValue,
            Field.tradeRate
        )
        // Every callback path posts the trade day, with the quotes applied or with the list
        // unchanged, so observers still get a result when quotes fail.
        ApiResponsibility.requestSymbolQuotation(symbolFields, stockList, object : Updatable<Quotation> {
            override fun onUpdateDataList(list: List<Quotation>, newCount: Int, message: String?) {
                if (list.isNullOrEmpty()) {
                    data.postValue(tradeDay to selList)
                    return
                }
                // The only caller returns early on an empty list, so this guard passes on that
                // path.
                if (selList.isNotEmpty()) {
                    applyQuotations(selList, list)
                    data.postValue(tradeDay to selList)
                }
            }

            override fun onUpdateEmptyList(message: String?) {
                data.postValue(tradeDay to selList)
            }

            override fun onUpdateError(errCode: Int, message: String?) {
                data.postValue(tradeDay to selList)
            }
        })
    }

    /**
     * A success response with null data counts as a failure and posts the message.
     */
    fun loadClassBeans() {
        viewModelScope.launch(Dispatchers.IO) {
            val selClassRet = repository.queryAiStockTypeList()
            if (selClassRet.isSuccess && selClassRet.data != null) {
                classBeanLiveData.postValue(selClassRet.data)
            } else {
                messageLiveData.postValue(selClassRet.message)
            }
        }
    }

    /**
     * This runs the same pipeline as loadSelectionsByType, using the monitor pool query. Results
     * go to secondSelectionLiveData, so the two lists do not overwrite each other.
     */
    fun loadSecondSelections(id: Int, tradeDay: String, sortParams: SortParams, queryType: String, blockNames: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            val getSecondSelRet = repository.queryAiMonitorPool(id, tradeDay, sortParams, queryType, blockNames.toMutableList())
            postSelectionResult(tradeDay, getSecondSelRet, secondSelectionLiveData)
        }
    }

    fun loadSelectionsByType(id: Int, tradeDay: String, sortParams: SortParams, queryType: String, blockNames: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            val getSelectionRet = repository.queryAiStockTypeStockList(id, tradeDay, sortParams, queryType, blockNames.toMutableList())
            postSelectionResult(tradeDay, getSelectionRet, selectionLiveData)
        }
    }

    // 加载智能选股
    fun loadSmartSelections(date: String, sortParams: SortParams) {
        // Failures are dropped silently: no message is posted and the previous value stays.
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.querySmartInvestmentSelections(date, sortParams)
            if (response.isSuccess && response.data != null) {
                smartSelectionLiveData.postValue(response.data)
            }
        }
    }

    /**
     * The first and last days give the query range, so the caller must pass them in ascending
     * order. A null or empty list returns without posting anything.
     */
    fun loadCalendarMarks(days : List<c>?) {
        viewModelScope.launch(Dispatchers.IO) {
            if (days.isNullOrEmpty()) {
                return@launch
            }

            // 有数据的日期
            val beginDate = DateTimeUtils.formatWithPattern(days.first().timeInMillis, "yyyy-MM-dd")
            val endDate = DateTimeUtils.formatWithPattern(days.last().timeInMillis, "yyyy-MM-dd")

            val wisdomSelectDatesRet = repository.queryWisdomSelectDates(beginDate, endDate)

            if (wisdomSelectDatesRet.isSuccess && wisdomSelectDatesRet.data != null) {
                val wisdomSelectDates = wisdomSelectDatesRet.data
                // The colour is resolved once and shared by every mark.
                val color = ViewUtils.resolveColor(ViewUtils2.getApp(), R.color.wisdom_select_count_color)

                // Only dates with at least one selection get a mark.
                val condition: (WisdomSelectDate) -> Boolean = { it.count > 0 }
                val filteredDates = ArrayList<WisdomSelectDate>()
                wisdomSelectDates.forEach {
                    if (condition(it)) {
                        filteredDates.add(it)
                    }
                }

                // The size is chosen so the map is not rehashed at the default 0.75 load factor.
                // For example, 20 dates give 20 / 0.75 + 1 = 27.67, which becomes 27. Fewer than
                // 12 dates stay at the floor of 16.
                val mapCapacity = (filteredDates.size / 0.75f + 1f).toInt().coerceAtLeast(16)
                // toLinkedMap used to keep order
                val calendarMarks = LinkedHashMap<String, c>(mapCapacity)
                filteredDates.forEach {
                    val date = DateTimeUtils.parseDateWithFormat(DateTimeUtils.dateFormat, it.date)
                    val mark = c()
                    val cal = Calendar.getInstance()
                    cal.time = date
                    mark.setYear(cal.get(Calendar.YEAR))
                    // java.util.Calendar counts months from zero, so adding one gives 1 to 12. For
                    // example, March is 2 and becomes 3.
                    mark.setMonth(cal.get(Calendar.MONTH) + 1)
                    mark.setDay(cal.get(Calendar.DAY_OF_MONTH))
                    mark.addScheme(color, "\u26aa")
                    // A later mark with the same string form replaces the earlier one but keeps
                    // the earlier insertion position.
                    calendarMarks[mark.toString()] = mark
                }
                // Nothing is posted on failure, so observers keep the previous marks.
                calendarMarksLiveData.postValue(calendarMarks)
            }
        }
    }
}
