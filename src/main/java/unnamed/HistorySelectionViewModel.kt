/*
 * Loads two kinds of selection history and publishes them through LiveData: quotation history
 * mapped into HistoricalSelectionBean items, and AI stock selections sorted by max_rise
 * descending. Both loaders run on the IO dispatcher inside viewModelScope. Each turns a TimeRange
 * into a date window through buildDateRange, calls the repository, and posts either the data or
 * the repository message to the shared errorMessage. The quotation path sends millisecond bounds,
 * while the AI path sends yyyy-MM-dd strings. getRecentDates separately builds a yyyyMMdd list
 * covering about the last three months.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.dh.entity.HistoricalSelectionBean
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistorySelectionViewModel(
    val repository: StockSelectionRepository
) : ViewModel() {

    enum class TimeRange {
        ALL,
        DAY3,
        DAY5,
        MONTH1,
        CUSTOM
    }

    val history = MutableLiveData<List<HistoricalSelectionBean>>()  //主力历史
    val errorMessage = MutableLiveData<String>()
    val aiSelections = MutableLiveData<List<AiStockSelection>>()    //AI问股历史

    /**
     * Fixed-length spans; a "month" here is always 30 days, so MONTH1 and the three-month ALL
     * window (90 days) ignore real calendar month lengths.
     */
    private val dayMillis = 24 * 60 * 60 * 1000L
    private val threeDaysMillis = dayMillis * 3
    private val fiveDaysMillis = dayMillis * 5
    private val monthMillis = dayMillis * 30

    /**
     * Steps back offset milliseconds and truncates to local midnight, so the result is the start
     * of the calendar day that contains now - offset.
     */
    private fun startOfDayBefore(now: Long, offset: Long): Long {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = now - offset
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.timeInMillis
    }

    private fun buildDateRange(
        type: TimeRange,
        customRange: Pair<String, String>?,
        includeTime: Boolean
    ): Pair<Long, Long>? {
        // The end bound is today at 23:59:59 local time; milliseconds are kept from the current
        // time, not cleared.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        val end = calendar.timeInMillis
        //结束时间，带了时分秒，当前时间的23，59，59

        return when (type) {
            TimeRange.ALL -> {
                val start = startOfDayBefore(end, monthMillis * 3)
                //start默认0点，ALL开始时间为3个月前
                start to end
            }

            // Example: end on day D at 23:59:59 minus three days lands on D-3 at 23:59:59, which
            // truncates to D-3 00:00, so the window spans four calendar days, D-3 through D.
            TimeRange.DAY3 -> {
                val start = startOfDayBefore(end, threeDaysMillis)
                //最近3天
                start to end
            }

            TimeRange.DAY5 -> {
                val start = startOfDayBefore(end, fiveDaysMillis)
                //最近5天
                start to end
            }

            TimeRange.MONTH1 -> {
                val start = startOfDayBefore(end, monthMillis)
                //最近1个月
                start to end
            }

            // Custom strings are parsed by DateTimeUtils.parseDayMillis; a null customRange makes
            // the whole range null.
            TimeRange.CUSTOM -> {
                customRange?.let {
                    DateTimeUtils.parseDayMillis(it.first) to DateTimeUtils.parseDayMillis(it.second)
                }
            }
        }
    }

    fun loadHistoryRange(
        requestly: Int,
        starty: Int,
        type: TimeRange = TimeRange.ALL,
        customRange: Pair<String, String>? = null
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val range = buildDateRange(type, customRange, includeTime = false)
            //根据筛选项转换为具体的筛选日期区间
            val result = repository.queryQuotations(requestly, starty, range)

            if (result.isSuccess) {
                history.postValue(mapMasterQuotations(result.data))
            } else {
                errorMessage.postValue(result.message.orEmpty())
            }
        }
    }

    /**
     * 加载AI选股历史数据
     */
    fun loadHistory(size:Int?,selectType: TimeRange, customRange: Pair<String, String>? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // For CUSTOM the caller's string pair is passed through unchanged, so it must already
            // be in the form the repository expects; other types become millisecond bounds
            // formatted as yyyy-MM-dd.
            val range = if(selectType == TimeRange.CUSTOM){
                customRange
            }else {
                val range = buildDateRange(selectType, customRange, includeTime = true)
                if(range!=null){
                    val format = "yyyy-MM-dd"
                    (DateTimeUtils.formatWithPattern(range.first, format) to DateTimeUtils.formatWithPattern(range.second, format))
                }else{
                    null
                }
            }
            val sortParams = SortParams(
                sort_field = "max_rise",
                desc = true
            )
            val result = repository.selectAiStocks(range, sortParams, size)
            //历史筛选记录
            if (result.isSuccess) {
                aiSelections.postValue(result.data)
            } else {
                errorMessage.postValue(result.message.orEmpty())
            }
        }
    }


    /**
     * A null list yields an empty list, so history observers receive an empty result rather than
     * null.
     */
    private fun mapMasterQuotations(quotations: List<MasterQuotationBean>?): List<HistoricalSelectionBean> {
        val mappedList = mutableListOf<HistoricalSelectionBean>()

        if (quotations != null){
            for (quotation in quotations) {
                val bean = HistoricalSelectionBean().copyMasterQuotation(quotation)
                mappedList.add(bean)
            }
        }
        return mappedList
    }

    /**
     * 获取最近三月日期列表
     */
    fun getRecentDates(): List<String> {
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // Start is the current moment moved back three calendar months, keeping its time of day;
        // Calendar clamps the day, for example from the 31st to a shorter month's last day.
        val startDate = Calendar.getInstance().apply {
            time = Date()
            add(Calendar.MONTH, -3)
            add(Calendar.HOUR_OF_DAY, 0)
            add(Calendar.MINUTE, 0)
        }
        val endDate = Calendar.getInstance()
        val dateList = mutableListOf<String>()

        // Each pass records the day and advances one day, so dates run oldest first.
        while (startDate.before(endDate)) {
            val dateStr = format.format(startDate.time)
            dateList.add(dateStr)
            startDate.add(Calendar.DAY_OF_MONTH, 1)
        }
        // The first date that is no longer before endDate is appended only when it is not after
        // endDate (the start fell on endDate's very time), so the list ends with today.
        val finalDate = format.format(startDate.time)
        if (!startDate.after(endDate)) dateList.add(finalDate)

        return dateList
    }
}
