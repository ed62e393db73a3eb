/*
 * Fetches selectable types from the remote API and pairs each with a checked flag taken from a
 * locally cached selection, publishing the result through typeStates. saveChecked writes the
 * user's checked types back under the same cache key, so the next loadTypes call shows them as
 * checked.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.user.bean.WisdomSelectTypeBean
import com.cyvivio.app.main.user.bean.WisdomSelectTypeStateBean
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WisdomSelectTypeViewModel : CachedListViewModel<WisdomSelectTypeBean>() {

    private val api by lazy {
        DhRemoteClient(DhApi.getDefaultApi())
    }

    val typeStates = MutableLiveData<List<WisdomSelectTypeStateBean>>()

    /**
     * loadTypes and saveChecked both use this key to share one cache entry.
     */
    override fun getCacheKey(): String = "wisdom_select_type"

    fun loadTypes() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = api.queryWisdomSelectTypes()
            if (response.isSuccess) {
                // Null data yields an empty type list.
                val data = response.data ?: emptyList()
                // For example, fetched ids 1 and 2 with cached id 2 give unchecked and checked
                // states.
                val cached = loadList(
                    getCacheKey(),
                    object : TypeToken<List<WisdomSelectTypeBean>>() {}
                )
                // A type is marked checked when its id is among the cached selection
                typeStates.postValue(
                    data.map { bean ->
                        WisdomSelectTypeStateBean(bean, cached.any { it.id == bean.id })
                    }
                )
            } else {
                // On failure, typeStates keeps its previous value.
                getKeyLiveData().postValue(response.message)
            }
        }
    }

    fun saveChecked(list: List<WisdomSelectTypeStateBean>, onNext: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // A checked entry with null data is saved as a default WisdomSelectTypeBean.
            val checked = list.filter { it.isChecked }.map { it.data ?: WisdomSelectTypeBean() }
            saveList(checked, getCacheKey(), onNext)
        }
    }
}
