/*
 * Requests profit-effect data for a day range through ApiResponsibility and publishes the outcome
 * in profitEffectList for observers. A non-empty result is posted unchanged, while an empty
 * result, the empty-list callback and the error callback each post null, so observers read null as
 * no data. postValue is used so the adapter callbacks may run off the main thread.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.app.main.api.model.SortParams
import net.valvarex.quote.sdk.UpdateAdapter

/**
 * 赚钱效应数据的ViewModel
 */
class ProfitEffectViewModel : ViewModel() {

    private val tag: String = "ProfitEffectViewModel"

    val profitEffectList: MutableLiveData<List<ProfitEffect>?>

    init {
        profitEffectList = MutableLiveData()
    }

    fun requestProfitEffects(fromDay: String, toDay: String, params: SortParams?) {
        val sortParams = params?: SortParams()
        ApiResponsibility.requestProfitEffect(fromDay, toDay, sortParams, object : UpdateAdapter<ProfitEffect>() {
            // An empty or null list is posted as null, matching the empty-list and error paths.
            override fun onUpdateDataList(list: MutableList<ProfitEffect>?, code: Int, message: String?) {
                (if (list.isNullOrEmpty()) null else list)
                        .let { retList -> profitEffectList.postValue(retList) }
            }

            // Keeps the adapter's default handling, then clears the published value and logs the
            // message.
            override fun onUpdateEmptyList(message: String?) {
                super.onUpdateEmptyList(message)
                profitEffectList.postValue(null)
                Logger.e(tag, "onUpdateEmptyList message=$message")
            }

            override fun onUpdateError(code: Int, message: String?) {
                super.onUpdateError(code, message)
                profitEffectList.postValue(null)
                Logger.e(tag, "onUpdateError message=$message")
            }
        })
    }
}
