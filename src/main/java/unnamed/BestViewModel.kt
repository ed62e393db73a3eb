/*
 * Runs repository calls on the IO dispatcher inside viewModelScope and posts each result to a
 * LiveData that the UI observes, using postValue because the work is off the main thread. Both
 * article loaders feed infoLiveData through fetchInfoList, differing only in tag and sort value.
 * fetchDataMap reshapes a list result into a map keyed by objectId. loadNews gathers the stocks of
 * every news item so quotes can be attached before the page is posted.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.entity.CategoryBean
import com.cyvivio.app.entity.DTOData
import com.cyvivio.app.entity.InfoItem
import com.cyvivio.app.main.info.bean.NewsBean
import com.cyvivio.app.main.info.bean.NewsStock
import com.cyvivio.app.main.user.model.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BestViewModel(
    private val repository: ApiRepository
) : ViewModel() {

    // 用于观察 Info 数据更新的 LiveData
    val infoLiveData = MutableLiveData<Result<List<InfoItem>>>()

    /**
     * Keyed by objectId; see fetchDataMap for how null and repeated ids are stored.
     */
    val dataMapLiveData = MutableLiveData<Result<Map<String, DTOData>>>()

    val newsLiveData = MutableLiveData<Result<NewsBean>>()
    val categoryLiveData = MutableLiveData<Result<List<CategoryBean>>>()

    /**
     * The result of postData is discarded and no LiveData is updated, so observers get no
     * confirmation of the like.
     */
    fun submitLike(likeData: DTOData, status: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.postData(likeData, status)
        }
    }

    /**
     * 专门用于文章管理：自动把 sort 设为 1
     */
    fun loadArticleManage(
        like: Pair<String?, String?>?,
        page: Int,
        size: Int
    ) {
        // 固定 tag = article-manage, sort = 1
        fetchInfoList(
            tags = listOf("article-manage"),
            like = like,
            page = page,
            pageSize = size,
            sort = 1
        )
    }


    fun loadFeaturedNews(
        like: Pair<String?, String?>?,
        page: Int,
        size: Int
    ) {
        // Leaves sort at its null default, so no articleType is sent, unlike loadArticleManage.
        fetchInfoList(listOf("qinlongjingxuan"), like, page, size)
    }

    /**
     * 私有方法，统一调用仓库中的 fetchInfoList 并更新 LiveData
     * @param tags 要传递的标签列表
     */
    private fun fetchInfoList(
        tags: List<String>,
        like: Pair<String?, String?>? = null,
        page: Int,
        pageSize: Int = 10,
        sort: Int? = null
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // 调用 Repository 的方法
            val result = repository.fetchInfoList(tags, like?.let { Pair(it.first ?: "", it.second ?: "") }, pageNo = page, pageSize = pageSize, articleType = sort)
            infoLiveData.postValue(result)
        }
    }

    fun fetchDataMap(list: List<DTOData>, sortBy: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchDataList(list, sortBy)
            val map = mutableMapOf<String, DTOData>()
            result.data?.forEach {
                // Null ids share the "" key and later duplicates overwrite earlier ones, so ids
                // "a", null, "a" give two entries: "a" holding the third item and "" holding the
                // second.
                map[it.objectId ?: ""] = it
            }
            // Code and message are copied from the list result; the map is empty when data is
            // null.
            val resultMap = Result<Map<String, DTOData>>(result.code, result.message, map)
            dataMapLiveData.postValue(resultMap)
        }
    }

    fun loadCategories(type: Int = 15) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchCategories(type)
            categoryLiveData.postValue(result)
        }
    }

    fun loadNews(categoryId: Int, page: Int, pageSize: Int, keyword: String?, ignore: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.fetchNewsPage(categoryId, page, pageSize, keyword, ignore)
            // Success with a list posts only after quotes are attached. A failure that still
            // carries a list is posted as-is. A null list is posted as-is too, so observers
            // still get an update.
            if (result.isSuccess && result.data?.list != null) {
                // Items with null stocks add nothing, so items holding 2 and 0 stocks yield one
                // list of 2.
                val stocks = ArrayList<NewsStock>()
                result.data.list?.forEach { it ->
                    stocks.addAll(it.stocks ?: ArrayList())
                }
                NewsQuoteEnricher.fetchNewsQuotes(stocks) { quotes ->
                    NewsQuoteEnricher.attachQuotes(result.data.list, quotes, false)
                    newsLiveData.postValue(result)
                }
            } else {
                newsLiveData.postValue(result)
            }
        }
    }

}
