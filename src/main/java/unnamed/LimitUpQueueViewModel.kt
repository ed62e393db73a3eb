/*
 * Fetches limit-up and limit-down queues for a trading day and exposes the first queue of each
 * result through one LiveData per queue type. Two request paths exist. The callback path
 * requestQueue serves auction and the fixed/broken types and dispatches through postByType. The
 * suspend path fetchAndPost serves the tier and previous-day broken types, parses the raw result
 * itself and dispatches through postByRank. Requests fall into three job groups: a new request
 * cancels only the previous job of its own group, so the groups run side by side. Empty and failed
 * results post null, which clears the observer's previous value.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.LimitUpQueue
import com.cyvivio.app.main.api.model.LimitUpQueueResp
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.common.remote.DhApi
import com.cyvivio.common.remote.DhRemoteClient
import com.cyvivio.common.remote.entity.QuoteLimitUpDownResult
import com.cyvivio.util.ResponseParser
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import net.valvarex.quote.sdk.UpdateAdapter

class LimitUpQueueViewModel : ViewModel() {

    /**
     * Tag passed to Logger when the callback path reports empty or error results.
     */
    private val TAG = "LimitUpQueueViewModel"

    // LiveData — 连板队列
    val limUp1Data = MutableLiveData<LimitUpQueue?>()
    val limUp2Data = MutableLiveData<LimitUpQueue?>()
    val limUp3Data = MutableLiveData<LimitUpQueue?>()
    val limUp4Data = MutableLiveData<LimitUpQueue?>()
    val limUpTopData = MutableLiveData<LimitUpQueue?>()

    // LiveData — 前几日断板
    val prevBroken1Data = MutableLiveData<LimitUpQueue?>()
    val prevBroken2Data = MutableLiveData<LimitUpQueue?>()
    val prevBroken3Data = MutableLiveData<LimitUpQueue?>()
    val prevBroken4Data = MutableLiveData<LimitUpQueue?>()

    // LiveData — 竞价
    val auctionData = MutableLiveData<LimitUpQueue?>()
    private val auctionConfirmedData = MutableLiveData<LimitUpQueue?>()

    // LiveData — 涨跌停封板/炸板
    val limUpFixedData = MutableLiveData<LimitUpQueue?>()
    val limUpBrokenData = MutableLiveData<LimitUpQueue?>()
    val limDownFixedData = MutableLiveData<LimitUpQueue?>()
    val limDownBrokenData = MutableLiveData<LimitUpQueue?>()

    /**
     * The client is built on first access to api, which only fetchAndPost uses; the callback path
     * goes through ApiResponsibility instead.
     */
    private val apiLazy = lazy { DhRemoteClient(DhApi.getPrimaryApi()) }
    private val api: DhRemoteClient
        get() = apiLazy.value

    /**
     * mainJob holds the callback-path requests (auction, lim_up/lim_down fixed and broken);
     * issuing any of them cancels the previous one in that group.
     */
    private var mainJob: Job? = null
    /**
     * tierJob covers lim_up_1 to lim_up_4 and lim_up_top, so switching tiers replaces the
     * in-flight tier request.
     */
    private var tierJob: Job? = null
    /**
     * prevBrokenJob covers the four lim_up_prev_N_broken requests in the same way.
     */
    private var prevBrokenJob: Job? = null
    /**
     * Generation counter for the callback path: each requestQueue call takes the next value, and
     * only callbacks holding the latest value may post.
     */
    private val mainRequestId = AtomicInteger()

    // 结果分发
    private fun postByType(type: String, queue: LimitUpQueue?, fromConfirmedCall: Boolean?) {
        // Types not listed here post nothing. postValue is used because this runs off the main
        // thread; if several posts land before the main thread runs, observers receive only the
        // last value.
        when (type) {
            "lim_down_fixed" -> limDownFixedData.postValue(queue)
            "lim_down_broken" -> limDownBrokenData.postValue(queue)
            "lim_up_fixed" -> postLimUpQueue(type, queue)
            "lim_up_broken" -> limUpBrokenData.postValue(queue)
            "auction" -> {
                // Only an explicit true routes to the confirmed LiveData; false and null both go
                // to auctionData.
                if (fromConfirmedCall == true) auctionConfirmedData.postValue(queue)
                else auctionData.postValue(queue)
            }
        }
    }

    /**
     * Dispatch for the fetchAndPost path; the lim_up tier types are forwarded to postLimUpQueue,
     * and any other type is ignored.
     */
    private fun postByRank(type: String, queue: LimitUpQueue?) {
        when (type) {
            "lim_up_prev_1_broken" -> prevBroken1Data.postValue(queue)
            "lim_up_prev_2_broken" -> prevBroken2Data.postValue(queue)
            "lim_up_prev_3_broken" -> prevBroken3Data.postValue(queue)
            "lim_up_prev_4_broken" -> prevBroken4Data.postValue(queue)
            "lim_up_1" -> postLimUpQueue(type, queue)
            "lim_up_2" -> postLimUpQueue(type, queue)
            "lim_up_3" -> postLimUpQueue(type, queue)
            "lim_up_4" -> postLimUpQueue(type, queue)
            "lim_up_top" -> postLimUpQueue(type, queue)
        }
    }

    /**
     * Shared sink for every LiveData that holds a lim_up queue, reached from both dispatch paths;
     * lim_up_fixed arrives here from postByType.
     */
    private fun postLimUpQueue(type: String, queue: LimitUpQueue?) {
        when (type) {
            "lim_up_fixed" -> limUpFixedData.postValue(queue)
            "lim_up_top" -> limUpTopData.postValue(queue)
            "lim_up_1" -> limUp1Data.postValue(queue)
            "lim_up_2" -> limUp2Data.postValue(queue)
            "lim_up_3" -> limUp3Data.postValue(queue)
            "lim_up_4" -> limUp4Data.postValue(queue)
        }
    }

    /**
     * Callback-based path. The launched job only issues the request. A callback whose request has
     * been superseded by a later main-group request posts nothing.
     */
    private fun requestQueue(
        tradeDay: String,
        dateType: String,
        sortParams: SortParams,
        fromConfirmedCall: Boolean? = false,
        listField: String? = null,
        listCodes: List<String>? = null
    ) {
        // Incremented before the request is issued, so a request made right after this one already
        // makes this id stale. For example, ids 3 and 4 issued back to back: callbacks for 3
        // return early, and only 4 posts.
        val requestId = mainRequestId.incrementAndGet()
        ApiResponsibility.requestLimitUpQueueNPool(tradeDay, dateType, sortParams, listField, listCodes,
            object : UpdateAdapter<LimitUpQueue>() {
                override fun onUpdateDataList(resp: List<LimitUpQueue>, flag: Int, msg: String?) {
                    // Stale check comes first, so a superseded request never overwrites newer
                    // data.
                    if (requestId != mainRequestId.get()) return
                    // Only the first element of the response is kept; an empty list posts null.
                    val queue = if (resp.isNullOrEmpty()) null else resp[0]
                    postByType(type = dateType, queue = queue, fromConfirmedCall = fromConfirmedCall)
                }

                // The base class is still notified before the stale check, so its handling runs
                // even for superseded requests.
                override fun onUpdateEmptyList(msg: String?) {
                    super.onUpdateEmptyList(msg)
                    // A current request that comes back empty clears the LiveData with null and
                    // then logs the message.
                    if (requestId != mainRequestId.get()) return
                    postByType(type = dateType, queue = null, fromConfirmedCall = fromConfirmedCall)
                    Logger.e(TAG, "onUpdateEmptyList message=$msg")
                }

                override fun onUpdateError(errCode: Int, msg: String?) {
                    super.onUpdateError(errCode, msg)
                    // Errors are handled like empty results: null is posted so the UI does not
                    // keep the previous queue.
                    if (requestId != mainRequestId.get()) return
                    postByType(type = dateType, queue = null, fromConfirmedCall = fromConfirmedCall)
                    Logger.e(TAG, "onUpdateError message=$msg")
                }
            })
    }

    /**
     * Suspend path used by the tier and previous-broken requests; the caller's coroutine runs it
     * on Dispatchers.IO.
     */
    private suspend fun fetchAndPost(
        tradeDay: String,
        dateType: String,
        sortParams: SortParams? = null,
        postLimUpAlso: Boolean = false,
        listField: String? = null,
        listCodes: List<String>? = null
    ) {
        // A null sortParams falls back to a request for 50 entries.
        val params = sortParams ?: SortParams(count = 50)
        val result: QuoteLimitUpDownResult<Any> = api.queryLimitUpQueue(
            tradeDay, dateType,
            params, listField, listCodes
        )
        var queue: LimitUpQueue? = null
        // A successful result with null data skips parsing, but still reaches postByRank below
        // with queue null.
        if (result.isSuccess()) {
            result.getData()?.let { json ->
                val list = ResponseParser.parseDataList(json, LimitUpQueueResp::class.java)
                // Only the first parsed element is used; an empty list leaves queue null.
                if (list.isNotEmpty()) {
                    queue = list.first() as LimitUpQueue
                }
                // This posts through postLimUpQueue before postByRank runs. For lim_up_1 with the
                // flag true, limUp1Data is posted twice with the same queue; for the other request
                // types the flag is false.
                if (postLimUpAlso) {
                    postLimUpQueue(dateType, queue)
                }
            }
            // Runs for every successful result, whether or not data was present.
            postByRank(dateType, queue)
        } else {
            // A failed result clears the matching LiveData.
            postByRank(dateType, null)
        }
    }

    // 请求方法
    fun requestAuction(tradeDay: String, sortParams: SortParams, listField: String?, listCodes: List<String>?) {
        // The launched coroutine only issues the request, so stale callbacks are filtered by
        // mainRequestId rather than by this cancel.
        mainJob?.cancel()
        mainJob = viewModelScope.launch(Dispatchers.IO) {
            requestQueue(tradeDay, "auction", sortParams,
                listField = listField, listCodes = listCodes)
        }
    }

    fun requestLimDownBroken(
        tradeDay: String, sortParams: SortParams, listField: String?, listCodes: List<String>?
    ) {
        mainJob?.cancel()
        mainJob = viewModelScope.launch(Dispatchers.IO) {
            requestQueue(tradeDay, "lim_down_broken", sortParams,
                listField = listField, listCodes = listCodes)
        }
    }

    fun requestLimDownFixed(
        tradeDay: String, sortParams: SortParams, listField: String?, listCodes: List<String>?
    ) {
        mainJob?.cancel()
        mainJob = viewModelScope.launch(Dispatchers.IO) {
            requestQueue(tradeDay, "lim_down_fixed", sortParams,
                listField = listField, listCodes = listCodes)
        }
    }

    /** lim_up_prev_1_broken 队列 */
    fun requestPrevBroken1(
        tradeDay: String, sortParams: SortParams?, listField: String?, listCodes: List<String>?
    ) {
        // All four previous-day broken requests share this job, so asking for rank 2 while rank 1
        // is in flight cancels rank 1.
        prevBrokenJob?.cancel()
        prevBrokenJob = viewModelScope.launch(Dispatchers.IO) {
            fetchAndPost(tradeDay, "lim_up_prev_1_broken", sortParams, listField = listField, listCodes = listCodes)
        }
    }

    /** lim_up_prev_2_broken 队列 */
    fun requestPrevBroken2(
        tradeDay: String, sortParams: SortParams?, listField: String?, listCodes: List<String>?
    ) {
        prevBrokenJob?.cancel()
        prevBrokenJob = viewModelScope.launch(Dispatchers.IO) {
            fetchAndPost(tradeDay, "lim_up_prev_2_broken", sortParams, listField = listField, listCodes = listCodes)
        }
    }

    /** lim_up_prev_3_broken 队列 */
    fun requestPrevBroken3(
        tradeDay: String, sortParams: SortParams?, listField: String?, listCodes: List<String>?
    ) {
        prevBrokenJob?.cancel()
        prevBrokenJob = viewModelScope.launch(Dispatchers.IO) {
            fetchAndPost(tradeDay, "lim_up_prev_3_broken", sortParams, listField = listField, listCodes = listCodes)
        }
    }

    /** lim_up_prev_4_broken 队列 */
    fun requestPrevBroken4(
        tradeDay: String, sortParams: SortParams?, listField: String?, listCodes: List<String>?
    ) {
        prevBrokenJob?.cancel()
        prevBrokenJob = viewModelScope.launch(Dispatchers.IO) {
            fetchAndPost(tradeDay, "lim_up_prev_4_broken", sortParams, listField = listField, listCodes = listCodes)
        }
    }

    /**
     * 连板队列 1。
     * @param sortParamsOnly 为 true 时结果额外分发到连板队列 LiveData
     */
    fun requestLimUp1(
        tradeDay: String, sortParams: SortParams?, sortParamsOnly: Boolean, listField: String?, listCodes: List<String>?
    ) {
        // Shares tierJob with the other tier requests; only the most recent tier request is kept
        // running.
        tierJob?.cancel()
        tierJob = viewModelScope.launch(Dispatchers.IO) {
            // sortParamsOnly is passed positionally as postLimUpAlso, so true makes fetchAndPost
            // post the queue before the postByRank dispatch.
            fetchAndPost(tradeDay, "lim_up_1", sortParams, sortParamsOnly, listField, listCodes)
        }
    }

    /**
     * Same as requestLimUp1 with postLimUpAlso left false, so the queue is posted once, through
     * postByRank.
     */
    fun requestLimUp2(tradeDay: String, sortParams: SortParams?, listField: String?, listCodes: List<String>?) {
        tierJob?.cancel()
        tierJob = viewModelScope.launch(Dispatchers.IO) {
            fetchAndPost(tradeDay, "lim_up_2", sortParams, listField = listField, listCodes = listCodes)
        }
    }

    fun requestLimUp3(tradeDay: String, sortParams: SortParams?, listField: String?, listCodes: List<String>?) {
        tierJob?.cancel()
        tierJob = viewModelScope.launch(Dispatchers.IO) {
            fetchAndPost(tradeDay, "lim_up_3", sortParams, listField = listField, listCodes = listCodes)
        }
    }

    fun requestLimUp4(tradeDay: String, sortParams: SortParams?, listField: String?, listCodes: List<String>?) {
        tierJob?.cancel()
        tierJob = viewModelScope.launch(Dispatchers.IO) {
            fetchAndPost(tradeDay, "lim_up_4", sortParams, listField = listField, listCodes = listCodes)
        }
    }

    /**
     * The top tier uses the same tierJob, so it also replaces any lim_up_1 to lim_up_4 request
     * still running.
     */
    fun requestLimUpTop(
        tradeDay: String, sortParams: SortParams?, listField: String?, listCodes: List<String>?
    ) {
        tierJob?.cancel()
        tierJob = viewModelScope.launch(Dispatchers.IO) {
            fetchAndPost(tradeDay, "lim_up_top", sortParams, listField = listField, listCodes = listCodes)
        }
    }

    /**
     * Callback path: the result lands in limUpBrokenData through postByType.
     */
    fun requestLimUpBroken(
        tradeDay: String, sortParams: SortParams, listField: String?, listCodes: List<String>?
    ) {
        mainJob?.cancel()
        mainJob = viewModelScope.launch(Dispatchers.IO) {
            requestQueue(tradeDay, "lim_up_broken", sortParams,
                listField = listField, listCodes = listCodes)
        }
    }

    /**
     * Callback path: postByType forwards lim_up_fixed to postLimUpQueue, which fills
     * limUpFixedData.
     */
    fun requestLimUpFixed(
        tradeDay: String, sortParams: SortParams, listField: String?, listCodes: List<String>?
    ) {
        mainJob?.cancel()
        mainJob = viewModelScope.launch(Dispatchers.IO) {
            requestQueue(tradeDay, "lim_up_fixed", sortParams,
                listField = listField, listCodes = listCodes)
        }
    }
}
