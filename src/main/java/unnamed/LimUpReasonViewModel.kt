/*
 * Fetches limit-up reasons for stocks on an IO coroutine tied to viewModelScope. It posts the
 * returned Result to a LiveData that observers read through getReasonLiveData.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.market.feature.entity.LimUpReasonData
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class LimUpReasonViewModel : ViewModel() {
    /**
     * Built lazily on the first load, so a ViewModel that never loads never creates a client.
     */
    private val api: DhRemoteClient by lazy { DhRemoteClient(DhApi.getPrimaryApi()) }

    private val reasonLiveData = MutableLiveData<Result<LimUpReasonData>>()

    fun getReasonLiveData(): MutableLiveData<Result<LimUpReasonData>> = reasonLiveData

    fun loadLimUpReason(
        date: String,
        appCodes: List<String>?,
        important: Int?,
        count: Int,
        marketCode: String?,
        isUpdate: Boolean?,
    ) {
        viewModelScope.launch(Dispatchers.IO){
            val result = api.queryLimUpReasonByStock(
                date,
                appCodes,
                important,
                count,
                marketCode,
                isUpdate
            )
            // postValue is required because this runs off the main thread, and quick successive
            // posts may deliver only the latest result.
            getReasonLiveData().postValue(result)
        }
    }
}
