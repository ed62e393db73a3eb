/*
 * Copies each quotation's price rise rate onto the rise of the matching tuyere in a fixed list,
 * then posts that whole list to the view model's tuyeresLiveData. Empty and error updates do
 * nothing, so the LiveData keeps its last value.
 */
package unnamed

import com.cyvivio.app.main.api.entity.CoreTuyere
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.entity.Quotation

class TuyereQuoteCallback(
    private val coreTuyeres: List<CoreTuyere>,
    private val viewModel: TuyereQuoteViewModel,
) : Updatable<Quotation> {

    override fun onUpdateDataList(newList: List<Quotation>, code: Int, msg: String?) {
        if (!newList.isNullOrEmpty()) {
            // Quotations are matched to tuyeres by market id and code; a tuyere without one keeps
            // its rise
            for (tuyere in coreTuyeres) {
                // A null block_market is compared as 0, the same default requestTuyereQuotes sends
                // in the request.
                newList.firstOrNull { it.marketId == (tuyere.block_market ?: 0) && it.code == tuyere.block_code }
                    ?.let { tuyere.rise = it.priceRiseRate }
            }
            viewModel.tuyeresLiveData.postValue(coreTuyeres)
        }
    }

    override fun onUpdateEmptyList(msg: String?) {
    }

    override fun onUpdateError(code: Int, msg: String?) {
    }
}
