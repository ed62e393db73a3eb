/*
 * Loads live entries and detail text through ApiRepository on the IO dispatcher and posts the
 * results to LiveData for observers. fetchLiveList flattens grouped entries into one list.
 * fetchDetail posts either a bean-and-detail pair or an error message. submitText sends a request
 * and publishes nothing.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.entity.LiveBean
import com.cyvivio.app.main.user.model.Result
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class LiveViewModel(private val repository: ApiRepository) : ViewModel() {

    private val resultLiveData = MutableLiveData<Result<List<LiveBean>>>()
    private val resultSubmitLiveData = MutableLiveData<Result<Any>>()
    private val resultOperateLiveData = MutableLiveData<Result<Any>>()
    private val resultDetailLiveData = MutableLiveData<Pair<LiveBean, String>>()
    private val errorLiveData = MutableLiveData<String>()

    fun fetchLiveList(
        zbIds: String?,
        zbType: Int,
        indextype: Int,
        daycount: Int = 3
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchLiveCallBack(zbIds, zbType, indextype, daycount)

            // Each bean is tagged with its group's type before it is added, so the flat list keeps
            // its grouping. Groups with null objects are skipped, and a null list gives an empty
            // result.
            val liveList: MutableList<LiveBean> = mutableListOf()
            result.data?.list?.forEach {
                val content = it.objects
                if (content != null) {
                    for (bean in content) {
                        bean.liveType = it.type
                        liveList.add(bean)
                    }
                }
            }
            // The response code and message are passed on even when the list is empty, so
            // observers can tell a failure apart from no entries.
            val listResult = Result<List<LiveBean>>(result.code, result.message, liveList)
            // postValue is used because this coroutine runs off the main thread.
            resultLiveData.postValue(listResult)
        }
    }

    fun getResultLiveData() = resultLiveData

    fun getErrorLiveData() = errorLiveData

    fun getResultDetailLiveData() = resultDetailLiveData

    fun fetchDetail(bean: LiveBean, maxid: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchDetail(maxid)
            if (result.isSuccess()) {
                resultDetailLiveData.postValue(Pair(bean, result.data))
            } else {
                errorLiveData.postValue(result.message)
            }
        }
    }

    fun submitText(contentId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.submitText(contentId)
        }
    }
}
