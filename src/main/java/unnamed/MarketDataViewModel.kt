/*
 * Holds LiveData for market style, position configuration, market feature and master-focus data,
 * filled from the repository on the IO dispatcher. onTimePairChanged is the main path: it runs the
 * three date-filtered loads one after another through loadData, then starts the master-focus
 * request. The query methods fetch one entity by date and post it as is. Values are posted with
 * postValue because the work runs off the main thread. tradeDate should be set before a load,
 * since the date filter and the placeholder entities both read it.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.entity.MasterFocusBean
import com.cyvivio.common.database.entity.BusinessIndexProvider
import com.cyvivio.common.database.entity.MarketFeatureEntity
import com.cyvivio.common.database.entity.MarketStyleEntity
import com.cyvivio.common.database.entity.PositionConfigEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/***
 * description 市场数据（市场风格、仓位配置、大师关注）
 */
class MarketDataViewModel(private val repository: IndexCaptureDragonRepository) : ViewModel() {

    // 市场风格数据
    val marketStyleLiveData = MutableLiveData<MarketStyleEntity>()

    // 仓位配置数据
    val positionConfigLiveData = MutableLiveData<PositionConfigEntity>()

    //市场特征
    val marketFeatureLiveData = MutableLiveData<MarketFeatureEntity>()

    // 大师关注数据
    val masterFocusLiveData = MutableLiveData<List<MasterFocusBean>>()

    // 当前日期
    var tradeDate: String = ""

    // 首次加载时记录 timePair.second
    var symbol: String = ""

    // 大师关注请求数量
    var limit = 5

    /**
     * Makes symbol keep the second element of the first non-empty pair only; later pairs leave
     * symbol unchanged.
     */
    private var firstLoad = true


    // 数据查询相关 ===========================================================================================

    /**
     * timePair 变化时依次加载市场风格、仓位配置、市场特征和大师关注
     * @param timePair 任一项为空则不加载
     */
    fun onTimePairChanged(timePair: Pair<String, String>) {
        viewModelScope.launch(Dispatchers.IO) {
            // An incomplete pair returns without posting, so observers keep their previous values.
            if (timePair.first.isEmpty() || timePair.second.isEmpty()) return@launch
            if (firstLoad) {
                symbol = timePair.second
                firstLoad = false
            }
            // These three loads are suspend calls in this coroutine, so they finish in order.
            // loadMasterFocus starts its own coroutine and is not awaited.
            loadMarketStyle(timePair)
            loadPositionConfig(timePair)
            loadMarketFeature(timePair)
            loadMasterFocus()
        }
    }



    /**
     * 按日期查询市场特征数据
     */
    fun queryMarketFeature(date: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.getMarketFeatureByDate(date)
            marketFeatureLiveData.postValue(result)
        }
    }

    /**
     * 按日期查询市场风格数据
     */
    fun queryMarketStyle(date: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.getMarketStyleByDate(date)
            marketStyleLiveData.postValue(result)
        }
    }

    /**
     * 按日期查询仓位配置数据
     */
    fun queryPositionConfig(date: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.getPositionConfigByDate(date)
            positionConfigLiveData.postValue(result)
        }
    }

    /**
     * 获取大师关注数据，失败时发送 null
     */
    fun loadMasterFocus() {
        viewModelScope.launch(Dispatchers.IO) {
            // The limit field is passed as the page argument.
            val result = repository.fetchMasterFocus(page = limit)
            if (result.isSuccess()) {
                masterFocusLiveData.postValue(result.data)
            } else {
                // Observers of masterFocusLiveData must accept a null list, which marks a failed
                // request.
                masterFocusLiveData.postValue(null)
            }
        }
    }

    /**
     * 市场特征
     */
    private suspend fun loadMarketFeature(timePair: Pair<String, String>) {
        loadData(
            timePair,
            repository::fetchMarketFeatures,
            { marketFeatureLiveData.postValue(MarketFeatureEntity(tradeDate)) },
            { marketFeatureLiveData.postValue(it) }
        )
    }

    /**
     * 市场风格
     */
    private suspend fun loadMarketStyle(timePair: Pair<String, String>) {
        loadData(
            timePair,
            repository::fetchMarketStyles,
            { marketStyleLiveData.postValue(MarketStyleEntity(tradeDate)) },
            { marketStyleLiveData.postValue(it) }
        )
    }

    /**
     * 仓位配置
     */
    private suspend fun loadPositionConfig(timePair: Pair<String, String>) {
        loadData(
            timePair,
            repository::fetchPositionConfig,
            { positionConfigLiveData.postValue(PositionConfigEntity(tradeDate)) },
            { positionConfigLiveData.postValue(it) }
        )
    }

    /**
     * 通用加载：取 publishDate 与 tradeDate 相同的一条，没有则回调 onEmpty
     */
    private suspend fun <T : BusinessIndexProvider> loadData(
        timePair: Pair<String, String>,
        fetch: suspend (Pair<String, String>) -> List<T>?,
        onEmpty: () -> Unit,
        onItem: (T) -> Unit
    ) {
        // A null or empty result goes to onEmpty. Otherwise only the first entry whose publish
        // date equals tradeDate is posted, and later matches are ignored. For example, if three
        // entries come back and none matches tradeDate, a placeholder is posted instead.
        val list = fetch(timePair)
        dispatchResult(
            list,
            onResult = { it ->
                val data = it.firstOrNull { it.getPublishDate() == tradeDate }
                if (data != null)  onItem(data)
                else onEmpty()
            },
            onEmpty = onEmpty
        )
    }

    /**
     * 统一处理结果分发
     */
    private fun <T> dispatchResult(
        list: List<T>?,
        onResult: (List<T>) -> Unit,
        onEmpty: () -> Unit
    ) {
        // A null list and an empty list are treated the same. Both end in onEmpty, so each loader
        // still posts a placeholder built from tradeDate.
        if (list != null && list.isNotEmpty()) {
            onResult(list)
        } else {
            onEmpty()
        }
    }


}
