/*
 * Loads a day's master stock list, fetches quotations for those stocks, and posts the master
 * entries with quotations attached to masterListLiveData; a failed list fetch posts its message to
 * errorLiveData. Both refreshByDate, reached by setting date, and loadStageJudgments, which
 * narrows the list to stage-judgment ids, feed loadQuotations, whose own IO coroutine hands the
 * results to mergeQuotations. All work runs on Dispatchers.IO, hence postValue.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.main.market.master.entity.ViewStageJudgmentBean
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import java.util.ConcurrentModificationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.Quotation

class MasterStockViewModel(
    private val masterRepository: MarketQuoteRepository
) : BannerViewModel() {

    val masterListLiveData = MutableLiveData<List<MasterQuotationBean>>()
    val errorLiveData = MutableLiveData<String>()

    /**
     * datePattern is the form the repository receives and date holds; compactDatePattern is the
     * form refreshByDate and loadStageJudgments take as input.
     */
    internal val datePattern = "yyyy-MM-dd"
    val compactDatePattern: String = "yyyyMMdd"

    fun loadStageJudgments(
        date: String,
        stageJudgments: List<ViewStageJudgmentBean>?,
        sortParams: SortParams) {
        viewModelScope.launch(Dispatchers.IO) {
            val formattedDate = DateTimeUtils.reformatDate(date, compactDatePattern, datePattern)
            // A null stageJudgments gives null ids, and judgments whose id is null are skipped.
            val ids = stageJudgments?.mapNotNullTo(ArrayList()) { it.id }

            val response = masterRepository.fetchMasterQuotationsByIds(formattedDate, ids)
            if (response.isSuccess) {
                val masterList = response.data
                // An empty or null result posts an empty list instead of fetching quotations.
                if (!masterList.isNullOrEmpty()) {
                    loadQuotations(masterList, sortParams)
                }else {
                    masterListLiveData.postValue(emptyList())
                }
            } else {
                errorLiveData.postValue(response.message ?: "")
            }
        }
    }

    fun loadQuotations(masterQuotationList: List<MasterQuotationBean>, sortParams: SortParams) {
        viewModelScope.launch(Dispatchers.IO) {
            val simpleStocks: List<SimpleStock> = masterQuotationList.map { masterStock ->
                SimpleStock(
                        Utils.getExchangeIdBy(masterStock.market ?: 0),
                        masterStock.market ?: 0,
                        masterStock.code ?: ""
                )
            }

            val fields = QuoteFieldUtils.defaultFields()

            val response = masterRepository.fetchLimitUpDownQuotes(fields, simpleStocks, sortParams)
            if (response.isSuccess) {
                val quotationList = response.data ?: emptyList()
                mergeQuotations(masterQuotationList, quotationList.toMutableList())
            } else {
                // If the quotation fetch fails, the master list is still published, without
                // quotations attached.
                masterListLiveData.postValue(masterQuotationList)
            }
        }
    }

    /**
     * Output order follows quotationList, which the repository returned under sortParams, not the
     * master order; master entries with no matching quotation are left out of the posted list.
     */
    private fun mergeQuotations(
            masterList: List<MasterQuotationBean>,
            quotationList: MutableList<Quotation>?
    ) {
        // If a ConcurrentModificationException escapes, it is only printed and nothing is posted
        // for this load.
        try {
            if (quotationList.isNullOrEmpty()) {
                masterListLiveData.postValue(masterList)
                return
            }
            val mergedList = CopyOnWriteArrayList<MasterQuotationBean>()
            // Matches are removed from this copy, so the caller's list is untouched and each
            // master entry pairs with at most one quotation.
            val copied = ArrayList(masterList)
            for (quotation in quotationList) {
                var found: MasterQuotationBean? = null
                for (masterBean in copied) {
                    try {
                        if (masterBean.market != null && masterBean.market == quotation.marketId && masterBean.code == quotation.code) {
                            found = masterBean
                            break
                        }
                    }catch(e: NullPointerException) {
                        // When the comparison throws a NullPointerException, the trace is printed
                        // and a fallback check on the quotation decides the match.
                        e.printStackTrace()
                        if (quotation.marketId == 0 && "" == quotation.code) {
                            found = masterBean
                            break
                        }
                    }
                }
                if (found != null) {
                    found.quotation = quotation
                    mergedList.add(found)
                    copied.remove(found)
                }
            }

            masterListLiveData.postValue(mergedList)
        }catch(e: ConcurrentModificationException) {
            e.printStackTrace()
        }
    }

    /**
     * The day shown, in datePattern; setting it reloads the master list of that day.
     */
    var date: String = ""
        set(value) {
            field = value
            // The value is converted to compactDatePattern because refreshByDate converts it back
            // to datePattern before calling the repository.
            refreshByDate(DateTimeUtils.reformatDate(value, datePattern, compactDatePattern))
        }

    fun refreshByDate(date: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val formattedDate = DateTimeUtils.reformatDate(date, compactDatePattern, datePattern)
            val response = masterRepository.fetchMasterQuotations(formattedDate)
            if (response.isSuccess) {
                val masterList = response.data
                if (!masterList.isNullOrEmpty()) {
                    // Reloads by date always sort by Field.priceRise with these fixed parameters,
                    // unlike loadStageJudgments, which takes sortParams from the caller.
                    loadQuotations(masterList, SortParams(Field.priceRise, true, 0, 1000))
                }else {
                    masterListLiveData.postValue(emptyList())
                }
            } else {
                errorLiveData.postValue(response.message ?: "")
            }
        }
    }
}
