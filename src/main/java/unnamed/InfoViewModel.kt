package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.entity.DTOData
import com.cyvivio.app.main.user.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Articles and live courses with their like/collect counts: loads a page of articles, the counts
 * and the user's flags of a set of items (by object id), and sends a like.
 */
class InfoViewModel(private val repository: ApiRepository) : ViewModel() {
    /** The last page of articles (Result of a list of InfoItem). */
    val infoLiveData = MutableLiveData<Result<Any?>>()

    /** Counts and flags by object id. */
    val dataMapLiveData = MutableLiveData<Result<Map<String, DTOData?>>>()

    /** Loads one page of articles (of [tags], all when empty), optionally limited to a date range (start, end). */
    fun loadArticleManage(times: Pair<String, String>?, page: Int, pageSize: Int, tags: List<String> = emptyList()) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchInfoList(tags, times, page, pageSize, null)
            infoLiveData.postValue(Result(result.code, result.message, result.data))
        }
    }

    /** Loads one page of the selected ("qinlongjingxuan") articles of the qljx menu page. */
    fun loadQinglongNews(times: Pair<String, String>?, page: Int, pageSize: Int) =
        loadArticleManage(times, page, pageSize, listOf("qinlongjingxuan"))

    /** Loads the counts and this user's flags of [items]; [userId] is null for a guest. */
    fun fetchDataMap(items: List<DTOData>, userId: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchDataList(items, userId)
            val map = result.data.orEmpty().associateBy { it.objectId ?: "" }
            dataMapLiveData.postValue(Result(result.code, result.message, map))
        }
    }

    /** Toggles the like of [item] for [userId], then reloads its count and flag. */
    fun submitLike(item: DTOData, userId: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.postData(item, userId)
            if (result.isSuccess) {
                val counts = repository.fetchDataList(listOf(item), userId)
                val map = counts.data.orEmpty().associateBy { it.objectId ?: "" }
                dataMapLiveData.postValue(Result(counts.code, counts.message, map))
            } else {
                dataMapLiveData.postValue(Result(result.code, result.message, null))
            }
        }
    }
}
