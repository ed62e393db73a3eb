/*
 * Builds quote requests for tuyeres and limit-up reasons and sends them through
 * ApiResponsibility.requestSymbolQuotation with one shared field list. Each returned priceRiseRate
 * is written back into the caller's own objects as rise. The same list instances that were passed
 * in are changed in place and posted to tuyeresLiveData or reasonsLiveData. Empty or failed
 * responses post nothing.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.entity.CoreTuyere
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.Quotation

class TuyereQuoteViewModel : ViewModel() {

    val tuyeresLiveData = MutableLiveData<List<CoreTuyere>>()

    val reasonsLiveData = MutableLiveData<List<AiStockSelection.LimitUpReason>>()

    /**
     * Built once on first use and reused by every request; it includes priceRiseRate, which both
     * callbacks read.
     */
    private val quoteFields: List<Field> by lazy {
        listOf(
            Field.exchangeId,
            Field.marketId,
            Field.code,
            Field.name2,
            Field.traditionalName,
            Field.priceRiseRate,
            Field.priceRise,
            Field.prevClose
        )
    }

    private fun requestQuotations(list: List<SimpleStock>, updatable: Updatable<Quotation>) {
        ApiResponsibility.requestSymbolQuotation(
            quoteFields, list, updatable
        )
    }

    fun requestTuyereQuotes(coreTuyeres: List<CoreTuyere>) {

        val list = ArrayList<SimpleStock>(coreTuyeres.size)
        for (tuyere in coreTuyeres) {
            // A null market becomes 0 both here and in the exchange lookup, so the callback has to
            // use the same default for matching to work.
            val block_market = tuyere.block_market ?: 0
            val block_code = tuyere.block_code
            val block_marketId = Utils.getExchangeIdBy(tuyere.block_market ?: 0)
            list.add(SimpleStock(block_marketId, block_market, block_code))
        }
        // The callback matches each quotation to its tuyere by market id and code.
        requestQuotations(list, TuyereQuoteCallback(coreTuyeres,this))
    }

    fun requestReasonQuotes(reasons: List<AiStockSelection.LimitUpReason>) {
        val list = ArrayList<SimpleStock>(reasons.size)
        for (reason in reasons) {
            val block_market = reason.limUpCauseIMid ?: 0
            val block_code = reason.limUpCauseICode ?: ""
            val block_marketId = Utils.getExchangeIdBy(reason.limUpCauseIMid ?: 0)
            list.add(SimpleStock(block_marketId, block_market, block_code))
        }
        requestQuotations(list, object : Updatable<Quotation> {
            override fun onUpdateDataList(resultList: List<Quotation>?, code: Int, msg: String?) {
                if (!resultList.isNullOrEmpty()) {
                    // Match each quotation to its reason by market id and code
                    for (quotation in resultList) {
                        // firstOrNull takes only the first reason with this market and code, so
                        // any later duplicate keeps its old rise.
                        val reason = reasons.firstOrNull {
                            it.limUpCauseIMid == quotation.marketId && it.limUpCauseICode == quotation.code
                        }
                        reason?.rise = quotation.priceRiseRate
                    }
                    // The whole reasons list is posted whenever the response is non-empty, even if
                    // no quotation matched.
                    reasonsLiveData.postValue(reasons)
                }
            }

            override fun onUpdateEmptyList(msg: String?) {
            }

            override fun onUpdateError(code: Int, msg: String?) {
            }
        })
    }
}
