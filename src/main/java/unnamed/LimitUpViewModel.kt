/*
 * ViewModel that requests limit-up stocks for a trading day and publishes them through LiveData.
 * The request runs in viewModelScope on the IO dispatcher. The nested callback holds the ViewModel
 * and posts each outcome to limitUpStocks.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.corehotspot.entity.LimitUpQuantityStockBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.Updatable

class LimitUpViewModel : ViewModel() {

    val limitUpStocks = MutableLiveData<List<LimitUpQuantityStockBean>>()

    /**
     * The results arrive through LimitUpCallback rather than as a return value.
     */
    fun requestLimitUpStocks(tradeDay: String, sortParams: SortParams, count: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            ApiResponsibility.requestBlockLimitUpChildStock(
                tradeDay, sortParams, count, LimitUpCallback(this@LimitUpViewModel)
            )
        }
    }

    /**
     * postValue is used in every branch so that updates are safe whichever thread invokes the
     * callback.
     */
    class LimitUpCallback(private val viewModel: LimitUpViewModel) :
        Updatable<LimitUpQuantityStockBean> {
        override fun onUpdateDataList(
            list: List<LimitUpQuantityStockBean>?,
            code: Int,
            message: String?
        ) {
            // A null or empty list posts nothing and keeps the previous value, whereas an explicit
            // empty or error callback clears observers to an empty list.
            if (!list.isNullOrEmpty()) {
                viewModel.limitUpStocks.postValue(list)
            }
        }

        override fun onUpdateEmptyList(message: String?) {
            viewModel.limitUpStocks.postValue(listOf())
        }

        override fun onUpdateError(code: Int, message: String?) {
            viewModel.limitUpStocks.postValue(listOf())
        }
    }
}
