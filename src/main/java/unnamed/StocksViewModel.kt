/*
 * Runs constituent and block ranking requests on Dispatchers.Default and publishes the results to
 * the quotations LiveData. Both requests send the default quote field names and pass an Updatable
 * callback. The callback always posts a non-null list: the returned data, or an empty list when
 * the data is null or empty, when the result is empty, or on error. The two request kinds share
 * one LiveData, so whichever result is posted last is the one observers keep. Because of
 * postValue, the callbacks can run on any thread.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.DhQuotation
import com.cyvivio.app.widget.quote.QuoteFieldUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.entity.Quotation

class StocksViewModel : ViewModel() {
    /**
     * Only ever set through postValue in the callbacks below, never to null.
     */
    val quotations = MutableLiveData<List<Quotation>>()
    private val tag = "StocksViewModel"
    fun requestStockRanking(simpleStock: SimpleStock, sortField: String, sortParams: SortParams) {
        viewModelScope.launch(Dispatchers.Default) {
            // Turns the default field descriptors into their name strings. The API takes a mutable
            // list, hence the copy below.
            val fields: List<String> = QuoteFieldUtils.defaultFields().map {
                it.field
            }
            ApiResponsibility.requestConstituentStockRanking(
                fields.toMutableList(),
                simpleStock,
                sortField,
                sortParams,
                object : Updatable<DhQuotation> {
                    override fun onUpdateDataList(
                        dataList: List<DhQuotation>?,
                        requestId: Int,
                        message: String?
                    ) {
                        // Null and empty data both become a fresh empty list, so observers never
                        // receive null.
                        quotations.postValue(
                            if (dataList?.isNotEmpty() == true) dataList
                            else ArrayList()
                        )
                    }

                    override fun onUpdateEmptyList(message: String?) {
                        quotations.postValue(ArrayList())
                        PrintUtils.debugLog.e(tag,"onUpdateEmptyList message=$message")
                    }

                    override fun onUpdateError(code: Int, message: String?) {
                        // The error code is dropped and only the message is logged. Observers see
                        // the same empty list as for an empty result.
                        quotations.postValue(ArrayList())
                        PrintUtils.debugLog.e(tag,"onUpdateError message=$message")
                    }
                },
            )
        }
    }

    fun requestBlockRanking(blocks: Array<String>, sortField: String, sortParams: SortParams) {
        viewModelScope.launch(Dispatchers.Default) {
         val fields = QuoteFieldUtils.defaultFields().map {
                it.field
            }.toMutableList()
            // Block ranking appends these two field names after the defaults, so they are
            // requested on top of the standard set.
            fields.add(Field.blockRank.field)
            fields.add("shuang_zi")
            ApiResponsibility.requestSymbolRankingByBlock(fields,blocks,sortField,sortParams,object : Updatable<DhQuotation> {
                override fun onUpdateDataList(
                    dataList: List<DhQuotation>?,
                    requestId: Int,
                    message: String?
                ) {
                    quotations.postValue(
                        if (dataList?.isNotEmpty() == true) dataList
                        else ArrayList()
                    )
                }

                override fun onUpdateEmptyList(message: String?) {
                    quotations.postValue(ArrayList())
                    PrintUtils.debugLog.e(tag,"onUpdateEmptyList message=$message")
                }

                // Same handling as the constituent request: the error collapses to an empty list
                // plus a log line.
                override fun onUpdateError(code: Int, message: String?) {
                    quotations.postValue(ArrayList())
                    PrintUtils.debugLog.e(tag,"onUpdateError message=$message")
                }
            })
        }
    }
}
