/*
 * Loads two limit-up pools for a trade day and hands each to the page through its own LiveData.
 * Each request method asks ApiResponsibility on Dispatchers.IO and passes the first pool it
 * receives to fetchReasonsAndPost. That method collects the rows' codes, queries their limit-up
 * reasons, and writes a cause into each matching row before posting the pool. The two pools share
 * only the lazily built client and this reason step. An empty list, an empty answer or an error
 * posts null, so observers of both LiveData must accept null.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.YesterdayLimitUpPool
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valvarex.quote.sdk.UpdateAdapter

/**
 * The view model of the limit-up pool pages (yesterday's limit-up pool and the continuous-promotion
 * pool): it holds exactly these two pools and their requests.
 */
class LimitUpPoolViewModel : ViewModel() {
    private val tag = "ProfitEffectViewModel"
    val yesterdayPoolLiveData = MutableLiveData<YesterdayLimitUpPool>()
    val continuousPromotionLiveData = MutableLiveData<YesterdayLimitUpPool>()
    /**
     * Built on the first reason query and then reused by both pools.
     */
    private val api: DhRemoteClient by lazy {
        DhRemoteClient(DhApi.getPrimaryApi())
    }

    /**
     * 请求 [pool] 中各股票的涨停原因并写入对应条目，完成后按 [branch] 发布到 LiveData：
     * 0 发布到 [yesterdayPoolLiveData]，其他发布到 [continuousPromotionLiveData]。
     */
    private fun fetchReasonsAndPost(tradeDay: String, pool: YesterdayLimitUpPool, branch: Int) {
        viewModelScope.launch {
            // Rows with a null or blank code are left out of the query; duplicate codes are sent
            // as they are.
            val codes: MutableList<String> = mutableListOf()
            pool.dataList?.forEach { limitUpPool ->
                val code = limitUpPool.code
                if (!code.isNullOrBlank()) codes.add(code)
            }
            val reasonResult = api.queryLimUpReason(tradeDay, codes)
            val reasonData = reasonResult.data
            // With no data or an empty list the pool is still posted, and every row keeps the
            // lim_up_cause it arrived with.
            if (reasonData != null && !reasonData.list.isNullOrEmpty()) {
                pool.dataList?.forEach { limitUpPool ->
                    for (reason in reasonData.list!!) {
                        if (reason.stockCode == limitUpPool.code) {
                            if (!reason.block.isNullOrEmpty()) {
                                limitUpPool.lim_up_cause = reason.block!![0].blockName ?: ""
                                break
                            }
                        }
                    }
                }
            }
            // Posting comes after the reason step, so observers get the pool and its causes in one
            // update.
            when (branch) {
                0 -> yesterdayPoolLiveData.postValue(pool)
                else -> continuousPromotionLiveData.postValue(pool)
            }
        }
    }

    fun requestContinuousPromotion(tradeDay: String, sortParams: SortParams?) {
        // postValue works from any thread, so the callbacks below need not run on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            ApiResponsibility.requestYesterdayContinuousPromotionPool(
                tradeDay,
                sortParams ?: SortParams(),
                object : UpdateAdapter<YesterdayLimitUpPool>() {
                    override fun onUpdateDataList(
                        single: List<YesterdayLimitUpPool>,
                        code: Int,
                        message: String?,
                    ) {
                        if (!single.isNullOrEmpty()) {
                            // Only the first pool of the list is used; branch 1 sends it to
                            // continuousPromotionLiveData.
                            fetchReasonsAndPost(tradeDay, single[0], 1)
                        } else {
                            // Null means no data, the same signal that the empty and error
                            // callbacks send.
                            continuousPromotionLiveData.postValue(null)
                        }
                    }

                    override fun onUpdateEmptyList(message: String?) {
                        super.onUpdateEmptyList(message)
                        continuousPromotionLiveData.postValue(null)
                        AppLogger.Logger.e(tag, "onUpdateEmptyList message=$message")
                    }

                    override fun onUpdateError(code: Int, message: String?) {
                        super.onUpdateError(code, message)
                        continuousPromotionLiveData.postValue(null)
                        AppLogger.Logger.e(tag, "onUpdateError message=$message")
                    }
                })
        }
    }

    fun requestYesterdayLimitUp(tradeDay: String, sortParams: SortParams?) {
        viewModelScope.launch(Dispatchers.IO) {
            ApiResponsibility.requestYesterdayLimitUp(
                tradeDay,
                sortParams ?: SortParams(),
                object : UpdateAdapter<YesterdayLimitUpPool>() {
                    override fun onUpdateDataList(
                        single: List<YesterdayLimitUpPool>,
                        code: Int,
                        message: String?,
                    ) {
                        if (!single.isNullOrEmpty()) {
                            // Only the first pool is used; branch 0 sends it to
                            // yesterdayPoolLiveData.
                            fetchReasonsAndPost(tradeDay, single[0], 0)
                        } else {
                            yesterdayPoolLiveData.postValue(null)
                        }
                    }

                    override fun onUpdateEmptyList(message: String?) {
                        super.onUpdateEmptyList(message)
                        yesterdayPoolLiveData.postValue(null)
                        AppLogger.Logger.e(tag, "onUpdateEmptyList message=$message")
                    }

                    override fun onUpdateError(code: Int, message: String?) {
                        super.onUpdateError(code, message)
                        // Posts null as the empty case does, so the page cannot tell an error from
                        // an empty day by the value.
                        yesterdayPoolLiveData.postValue(null)
                        AppLogger.Logger.e(tag, "onUpdateError message=$message")
                    }
                })
        }
    }

}
