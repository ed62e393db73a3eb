package unnamed

import com.cyvivio.app.main.api.entity.CoreTuyere
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.entity.Quotation

/**
 * Writes each quotation's priceRiseRate into the given tuyeres in place, then posts the same list.
 */
class TuyereQuoteCallback(
    private val coreTuyeres: List<CoreTuyere>,
    private val viewModel: TuyereQuoteViewModel,
) : Updatable<Quotation> {

    override fun onUpdateDataList(newList: List<Quotation>, code: Int, msg: String?) {
        // Null or empty results and errors leave the tuyeres and LiveData unchanged.
        if (!newList.isNullOrEmpty()) {
            // Quotations are matched to tuyeres by position
            for ((index, tuyere) in coreTuyeres.withIndex()) {
                tuyere.rise = newList[index].priceRiseRate
            }
            viewModel.tuyeresLiveData.postValue(coreTuyeres)
        }
    }

    override fun onUpdateEmptyList(msg: String?) {
    }

    override fun onUpdateError(code: Int, msg: String?) {
    }
}
