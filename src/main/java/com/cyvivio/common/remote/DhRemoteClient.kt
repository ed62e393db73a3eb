/*
 * Builds JSON request bodies for a set of remote endpoints and sends each one through the injected
 * DhApi. Each public suspend method assembles an org.json JSONObject from its arguments and
 * serializes it with createJsonBody. It then calls one apiService method inside executeApiCall, or
 * inside invokeQuoteLimitUpDown for the two endpoints that answer with QuoteLimitUpDownResult.
 * Those wrappers log a label and turn thrown exceptions into a result with an error code and
 * message, but they rethrow coroutine cancellation. The class holds no mutable state beyond
 * apiService. Many queries share the same server-side filter keys (collections, rawQuery, _start,
 * _limit, _sort, _where with _and or _or), and paged ones compute the offset as (pageNum - 1) *
 * pageSize.
 */
package com.cyvivio.common.remote

import com.cyvivio.app.entity.CategoryBean
import com.cyvivio.app.entity.DTOData
import com.cyvivio.app.entity.HotNoticeBean
import com.cyvivio.app.entity.InfoItem
import com.cyvivio.app.entity.LiveCallBackBean
import com.cyvivio.app.entity.TextBroadsBean
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.entity.CoreHotspotRecentDayBean
import com.cyvivio.app.main.api.entity.MasterFocusBean
import com.cyvivio.app.main.api.entity.SmartInvestmentSelectionEntity
import com.cyvivio.app.main.api.entity.StrongestHotspot
import com.cyvivio.app.main.api.model.CoreHotspotReq
import com.cyvivio.app.main.api.model.LimitUpQueueReq
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.info.bean.NewsBean
import com.cyvivio.app.main.market.bigmarketlive.entity.TradeDayEntity
import com.cyvivio.app.main.market.chart.entity.AiStockSelectedSignalBean
import com.cyvivio.app.main.market.chart.entity.MasterKlineDateBean
import com.cyvivio.app.main.market.chart.entity.SelectedMasterBean
import com.cyvivio.app.main.market.chart.entity.SmartInvestmentSelectionSignalBean
import com.cyvivio.app.main.market.chart.entity.StageSelectDateBean
import com.cyvivio.app.main.market.chart.entity.StrategySignalBean
import com.cyvivio.app.main.market.corehotspot.entity.AiSelectedBlockFilterBean
import com.cyvivio.app.main.market.corehotspot.entity.AiStockClassBean
import com.cyvivio.app.main.market.corehotspot.entity.BlockCoreHotspotBean
import com.cyvivio.app.main.market.dh.entity.WisdomSelectDate
import com.cyvivio.app.main.market.feature.entity.LimUpReasonData
import com.cyvivio.app.main.market.hotspot.entity.HotspotHistoricalResultBean
import com.cyvivio.app.main.market.indexcapturedragon.entity.BusinessIndexBean
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.main.market.master.entity.StageJudgmentBean
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.user.bean.StageManageBean
import com.cyvivio.app.main.user.bean.WisdomSelectTypeBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.database.entity.EmotionalNodeEntity
import com.cyvivio.common.remote.entity.QuoteLimitUpDownResult
import com.cyvivio.common.remote.entity.ValvoZaTokenBean
import com.google.gson.JsonIOException

import java.io.IOException
import java.net.MalformedURLException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import kotlin.Pair

import net.valvarex.quote.sdk.Utils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

import unnamed.DateTimeUtils
import unnamed.PrintUtils

class DhRemoteClient constructor(private val apiService: DhApi) {

    /**
     * Reads the "master-tap" collection starting at record 0, with limit capping the count (1000
     * when omitted). customDate is sent at the top level beside rawQuery rather than inside it.
     */
    suspend fun queryMasterTop(customDate: String, limit: Int = 1000): Result<List<MasterQuotationBean>> {
        val postBean = JSONObject().apply {
            put("collections", "master-tap")
            put("rawQuery", JSONObject().apply {
                put("_start", 0)
                put("_limit", limit)
            })
            put("customDate", customDate)
        }
        return executeApiCall("总龙头") {
            apiService.getMasterTop(createJsonBody(postBean.toString()))
        }
    }

    // Runs the request and maps each kind of failure to an error code.
    private suspend fun <T> executeApiCall(
        methodName: String,
        block: suspend () -> Result<T>
    ): Result<T> {
        // The label is logged before the block runs, so it is printed even when the call then
        // fails. Callers that pass an empty label still produce a log line, just with no text.
        return try {
            PrintUtils.debugLog.print(methodName)
            block()
        } catch (e: TimeoutException) {
            e.printStackTrace()
            Result<T>().apply {
                setCode(-102023)
                setMessage(e.message)
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            Result<T>().apply {
                setCode(-102021)
                setMessage(e.message)
            }
        } catch (e: JsonIOException) {
            e.printStackTrace()
            Result<T>().apply {
                setCode(-102024)
                setMessage(e.message)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Result<T>().apply {
                setCode(887)
                setMessage(e.message)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: UserAuthApi.ApiException) {
            Result<T>().apply {
                setCode(e.code)
                setMessage(e.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result<T>().apply {
                setCode(885)
                setMessage(e.message)
            }
        }
    }

    /**
     * Uses the same codes and catch order as executeApiCall, but fills the code and msg properties
     * of QuoteLimitUpDownResult instead of calling setters. The two copies are independent, so
     * editing the codes in one leaves the other unchanged.
     */
    private suspend fun <T> invokeQuoteLimitUpDown(
        methodName: String,
        block: suspend () -> QuoteLimitUpDownResult<T>
    ): QuoteLimitUpDownResult<T> {
        return try {
            PrintUtils.debugLog.print(methodName)
            block()
        } catch (e: TimeoutException) {
            e.printStackTrace()
            QuoteLimitUpDownResult<T>().apply {
                code = -102023
                msg = e.message
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            QuoteLimitUpDownResult<T>().apply {
                code = -102021
                msg = e.message
            }
        } catch (e: JsonIOException) {
            e.printStackTrace()
            QuoteLimitUpDownResult<T>().apply {
                code = -102024
                msg = e.message
            }
        } catch (e: IOException) {
            e.printStackTrace()
            QuoteLimitUpDownResult<T>().apply {
                code = 887
                msg = e.message
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: UserAuthApi.ApiException) {
            QuoteLimitUpDownResult<T>().apply {
                code = e.code
                msg = e.message
            }
        } catch (e: Exception) {
            e.printStackTrace()
            QuoteLimitUpDownResult<T>().apply {
                code = 885
                msg = e.message
            }
        }
    }

    /**
     * Produces two pairs of bounds, one for customDate and one for published_at, both using the
     * same start and end. For (100, 200) the result is
     * [[{"customDate_gte":100},{"customDate_lte":200}],[{"published_at_gte":100},{"published_at_lte":200}]].
     * queryHistoricalSelection places this array under an "_or" key.
     */
    private fun buildDateRangeQuery(timeRange: Pair<Long, Long>): JSONArray {
        val (startTime, endTime) = timeRange
        val customStart = JSONObject().put("customDate_gte", startTime)
        val customEnd = JSONObject().put("customDate_lte", endTime)
        val publishedStart = JSONObject().put("published_at_gte", startTime)
        val publishedEnd = JSONObject().put("published_at_lte", endTime)

        val customArray = JSONArray().put(customStart).put(customEnd)
        val publishedArray = JSONArray().put(publishedStart).put(publishedEnd)

        return JSONArray().put(customArray).put(publishedArray)
    }

    /**
     * Every request body passes through here and is sent with content type application/json.
     * Callers that pass an empty string send a zero-length body with that content type.
     */
    private fun createJsonBody(s: String): RequestBody {
        return s.toRequestBody("application/json".toMediaTypeOrNull())
    }

    /**
     * org.json removes a key whose value is null, so a null date, sortName, sortOrder or queryType
     * is left out of the body rather than sent as JSON null. blockNames is always present, as an
     * empty array when the list is empty.
     */
    private fun buildBlockQuery(
        date: String?,
        indexId: Int,
        sortName: String?,
        sortOrder: String?,
        queryType: String?,
        blockNames: List<String?>
    ): JSONObject {
        return JSONObject()
            .put("date", date)
            .put("indexId", indexId)
            .put("sortName", sortName)
            .put("sortOrder", sortOrder)
            .put("queryType", queryType)
            .put("blockNames", JSONArray(blockNames))
    }

    /**
     * A null ids leaves the key out entirely, while an empty list still sends "ids" as an empty
     * array.
     */
    suspend fun queryNewMasterStocks(date: String, ids: List<Int>?): Result<List<MasterQuotationBean>> {
        val postBean = JSONObject().also {
            it.put("date", date)
            if (ids != null) {
                it.put("ids", JSONArray(ids))
            }
        }
        return executeApiCall("查询大师选股股票列表（新的）") {
            apiService.getNewMasterStocks(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryNotice(
        categoryId: Int,
        pageNum: Int,
        pageSize: Int,
        time: String?,
        fontType: Int
    ): Result<NewsBean> {
        // showStockInfo, showContent, stockType and pullType have the same fixed values on every
        // call. time is added only when it is non-null.
        val postBean = JSONObject().also {
            it.put("categoryId", categoryId)
            it.put("pageNum", pageNum)
            it.put("pageSize", pageSize)
            it.put("showStockInfo", 1)
            it.put("showContent", 1)
            it.put("fontType", fontType)
            it.put("stockType", 1)
            it.put("pullType", 2)
            if (time != null) {
                it.put("time", time)
            }
        }
        return executeApiCall("查询公告") {
            apiService.getNotice(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryKlineSelectedMaster(
        market: Int,
        code: String
    ): Result<List<SelectedMasterBean>> {
        // code and market go inside rawQuery, while isNewApi sits at the top level beside it.
        val postBean = JSONObject().also {
            it.put("rawQuery", JSONObject().apply {
                put("code", code)
                put("market", market)
            })
            it.put("isNewApi", 1)
        }
        return executeApiCall("获取K线选股池入选信号") {
            apiService.getQueryKlineDate(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryStrategySignal(
        beginTime: String,
        endTime: String,
        smallMarket: Int,
        stockCode: String
    ): Result<List<StrategySignalBean>> {
        // All four arguments are sent as flat top-level fields, and there is no paging.
        val postBean = JSONObject().also {
            it.put("beginTime", beginTime)
            it.put("endTime", endTime)
            it.put("smallMarket", smallMarket)
            it.put("stockCode", stockCode)
        }
        return executeApiCall("策略信号") {
            apiService.getStrategySignal(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryTextBroadcasts(page: Int, pageSize: Int): Result<List<TextBroadsBean>> {
        return executeApiCall("文字播报") {
            // This endpoint returns a bare list rather than a Result, so the list is wrapped in a
            // Result with code 0 and an empty message. A null list becomes an empty one, so a
            // successful call never carries null data.
            val data = apiService.getTextBroads(
                "customDate:DESC",
                page,
                pageSize
            )
            Result(0, "", data ?: emptyList())
        }
    }

    suspend fun fetchValvoZaToken(): Result<ValvoZaTokenBean> {
        return executeApiCall("获取小鹅通token") {
            // Posts an empty body; the request has no parameters.
            apiService.getValvoZaToken(createJsonBody(""))
        }
    }

    suspend fun queryAiSelectionAllBlocks(
        tradeDate: String,
        blockName: String
    ): Result<List<AiSelectedBlockFilterBean>> {
        // Only tradeDate and blockName are sent, both at the top level.
        val postBean = JSONObject()
            .put("tradeDate", tradeDate)
            .put("blockName", blockName)
        return executeApiCall("查询智投选股全部板块") {
            apiService.requestAiSelectionAllBlock(
                createJsonBody(postBean.toString())
            )
        }
    }

    suspend fun queryAiMonitorPool(
        date: String,
        indexId: Int,
        sortName: String,
        sortOrder: String,
        queryType: String,
        blockNames: List<String>
    ): Result<List<AiStockSelection>> {
        // Sends the same body as queryAiStockTypeStockList; the two methods differ only in
        // endpoint and log label.
        val postBean = buildBlockQuery(date, indexId, sortName, sortOrder, queryType, blockNames)
        return executeApiCall("查询智投选股监控池") {
            apiService.requestAiSelectionMonitorPool(
                createJsonBody(postBean.toString())
            )
        }
    }

    suspend fun queryCoreHotspotList(
        scrollId: String?, sortParams: SortParams
    ): QuoteLimitUpDownResult<Any> {
        // The first constructor argument is an empty string. The request id is the hash code of a
        // freshly created object, so it is computed anew on each call.
        val requestData = CoreHotspotReq(
            "",
            Any().hashCode().toString(),
            scrollId,
            sortParams
        )
        val jsonObject = JSONObject().also {
            it.put("mf", requestData.mf)
            // sf is fixed at 39 here. queryLimitUpQueue uses the same mf, sf, req_id and body
            // envelope with sf 20.
            it.put("sf", 39)
            it.put("req_id", requestData.userReqId)
            it.put("body", requestData.body.get())
        }
        // Goes through invokeQuoteLimitUpDown because this endpoint answers with
        // QuoteLimitUpDownResult instead of Result.
        return invokeQuoteLimitUpDown("查询新的核心风口列表数据") {
            apiService.requestCoreHotspot(
                createJsonBody(jsonObject.toString())
            )
        }
    }

    suspend fun queryCoreHotspotBlocks(
        stock: SimpleStock,
        tradeDate: String?
    ): Result<List<BlockCoreHotspotBean>> {
        val postBean = JSONObject().also {
            // The chained puts work because JSONObject.put returns the same object. req_id is the
            // stock's hash code followed by a fixed suffix.
            it.put("eid", Utils.getExchangeIdBy(stock.marketId))
                .put("stockCode", stock.code)
                .put("req_id", "${stock.hashCode()}#requestCoreHotspotBlocks")
            // tradeDate is omitted both when it is null and when it is empty, so an empty string
            // is never sent.
            if (!tradeDate.isNullOrEmpty()) {
                it.put("tradeDate", tradeDate)
            }
        }
        return executeApiCall("查询新的核心风口板块列表") {
            apiService.requestCoreHotspotBlocks(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryCoreHotspotRecentDay(
        type: Int,
        sortParams: SortParams
    ): Result<List<CoreHotspotRecentDayBean>> {
        // A null sort_field is replaced with an empty string, so the key is always present; begin,
        // count and desc are copied unchanged. req_id embeds type, so type 3 gives
        // "3#requestCoreHotspotRecentDay".
        val bodyObject = JSONObject().put("sort_field", sortParams.sort_field ?: "")
            .put("begin", sortParams.begin)
            .put("count", sortParams.count)
            .put("desc", sortParams.desc)
        val postBean = JSONObject().put("req_id", "$type#requestCoreHotspotRecentDay")
            .put("type", type)
            .put("body", bodyObject)
        // The empty label means this call's debug log line has no text.
        return executeApiCall("") {
            apiService.requestCoreHotspotRecentDay(
                createJsonBody(postBean.toString())
            )
        }
    }

    suspend fun queryEmotionalNodes(
        market: Int,
        code: String
    ): Result<List<EmotionalNodeEntity>> {
        // type is 1 when MarketUtils reports a primary market and 2 otherwise. The code's hash
        // plus a suffix is sent under the key "req", not "req_id" as in the neighbouring methods.
        val type = if (MarketUtils.isPrimaryMarket(market)) 1 else 2
        val postBean = JSONObject()
            .put("code", code)
            .put("market", market)
            .put("req", "${code.hashCode()}#requestEmotionalNodes")
            .put("type", type)
        return executeApiCall("") {
            apiService.requestEmotionalNodes(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryJudgeDate(dateTime: String): Result<TradeDayEntity> {
        val postBean = JSONObject().also {
            it.put("dateTime", dateTime)
        }
        // dateTime is the only field sent.
        return executeApiCall("根据阶段研判时间获取交易日") {
            apiService.requestJudgeDate(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryLimitUpQueue(
        date: String?,
        scrollId: String,
        sortParams: SortParams,
        field: String?,
        choice: List<String>?,
    ): QuoteLimitUpDownResult<Any> {
        // Built like queryCoreHotspotList: an empty first argument and a fresh object's hash code
        // as the request id, followed by the date, scroll position, sorting and filter values.
        val requestData = LimitUpQueueReq(
            "",
            Any().hashCode().toString(),
            date,
            scrollId,
            sortParams,
            field,
            choice
        )
        val jsonObject = JSONObject().also {
            it.put("mf", requestData.mf)
            it.put("sf", 20)
            it.put("req_id", requestData.userReqId)
            it.put("body", requestData.body.get())
        }
        return invokeQuoteLimitUpDown("查询涨停梯队") {
            apiService.requestLimitUpQueue(
                createJsonBody(jsonObject.toString())
            )
        }
    }

    suspend fun queryMasterFocus(type: Int): Result<List<MasterFocusBean>> {
        // req_id embeds type, so type 2 gives "2#requestMasterFocus".
        val postBean = JSONObject()
            .put("req_id", "$type#requestMasterFocus")
            .put("type", type)
        return executeApiCall("查询主力关注") {
            apiService.requestMasterFocus(createJsonBody(postBean.toString()))
        }
    }

    suspend fun querySmartInvestmentSelection(
        date: String,
        sortName: String,
        sortOrder: String,
        typeIds: List<Int>
    ): Result<List<SmartInvestmentSelectionEntity>> {
        // Each id is appended in order; an empty typeIds sends an empty array.
        val jsonArray = JSONArray().also { array ->
            typeIds.forEach { id -> array.put(id) }
        }
        // Paging is fixed to page 1 with a size of 1000, so this method never requests results
        // beyond the first 1000.
        val postBean = JSONObject()
            .put("date", date)
            .put("sortName", sortName)
            .put("sortOrder", sortOrder)
            .put("pageNum", 1)
            .put("pageSize", 1000)
            .put("typeIds", jsonArray)

        return executeApiCall("查询智投精选") {
            apiService.requestSmartInvestmentSelection(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryStageManage(): Result<List<StageManageBean>> {
        // Takes the first 1000 records of "stage-manage", sorted by customDate and then
        // published_at, both descending.
        val data = JSONObject()
            .put("_sort", "customDate:DESC,published_at:DESC")
            .put("_start", 0)
            .put("_limit", 1000)
        val postBean = JSONObject()
            .put("rawQuery", data)
            .put("collections", "stage-manage")

        return executeApiCall("请求阶段研判管理类型") {
            apiService.requestStageManageList(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryStageSelect(
        market: Int,
        code: String
    ): Result<List<StageSelectDateBean>> {
        // code and market are nested inside rawQuery, whereas queryWisdomSelectSignal sends the
        // same two fields flat.
        val postBean = JSONObject().also {
            val data = JSONObject()
                .put("code", code)
                .put("market", market)
            it.put("rawQuery", data)
        }

        return executeApiCall("请求阶段入选信号（参考龙头）") {
            apiService.requestStageSelect(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryWisdomSelectDates(
        start: String,
        end: String,
        typeIds: List<Int>,
    ): Result<List<WisdomSelectDate>> {
        val jsonArray = JSONArray().also { array ->
            typeIds.forEach { id -> array.put(id) }
        }
        // The start and end are sent as dateStart and dateEnd beside the typeIds array, and this
        // call is logged with an empty label.
        val postBean = JSONObject()
            .put("dateStart", start)
            .put("dateEnd", end)
            .put("typeIds", jsonArray)
        return executeApiCall("") {
            apiService.requestWisdomSelectDates(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryWisdomSelectSignal(
        market: Int,
        code: String
    ): Result<List<SmartInvestmentSelectionSignalBean>> {
        // code and market are sent flat, without a rawQuery wrapper.
        val postBean = JSONObject().also {
            it.put("code", code)
            it.put("market", market)
        }
        return executeApiCall("请求智投精选入选信号") {
            apiService.requestWisdomSelectSignal(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryWisdomSelectTypes(): Result<List<WisdomSelectTypeBean>> {
        // Posts an empty body with an empty log label.
        return executeApiCall("") {
            apiService.requestWisdomSelectType(createJsonBody(""))
        }
    }

    suspend fun watchCourse(contentId: String): Result<String> {
        // contentId is the only field sent.
        val postBean = JSONObject().also {
            it.put("contentId", contentId)
        }
        return executeApiCall("观看课程") {
            apiService.watchCourse(createJsonBody(postBean.toString()))
        }
    }

    suspend fun toggleLike(data: DTOData, userId: Int?): Result<String> {
        // userId is added only when it is non-null; otherwise the body holds just objectId and
        // objectType.
        val postBean = JSONObject().also {
            it.put("objectId", data.objectId)
            it.put("objectType", data.objectType)
            if (null != userId) {
                it.put("userId", userId)
            }
        }
        return executeApiCall("点赞，取消点赞") {
            apiService.addLike(createJsonBody(postBean.toString()))
        }
    }

    suspend fun reserveLive(courseId: Int): Result<String> {
        // courseId is the only field sent.
        val postBean = JSONObject().also {
            it.put("courseId", courseId)
        }
        return executeApiCall("预约直播") {
            apiService.appointmentLive(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryAiStockHistoricalSelection(
        timeRange: Pair<String, String>?,
        sortParams: SortParams,
        count: Int?
    ): Result<List<AiStockSelection>> {
        // The two time bounds are sent together or not at all. A null sort_field is dropped by
        // org.json instead of becoming "" as in queryCoreHotspotRecentDay. count is added only
        // when it is non-null.
        val postBean = JSONObject().also {
            if (null != timeRange) {
                it.put("beginTime", timeRange.first)
                it.put("endTime", timeRange.second)
            }
            it.put("sort_field", sortParams.sort_field)
            it.put("desc", sortParams.desc)
            if (null != count) {
                it.put("count", count)
            }
        }
        return executeApiCall("获取智投选股历史优选") {
            apiService.getAiStockHistoricalSelection(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryAiStockSelectedDate(
        market: Int,
        code: String,
        timeRange: Pair<String, String>
    ): Result<List<AiStockSelectedSignalBean>> {
        // All four values are sent flat, with the pair split into beginTime and endTime.
        val postBean = JSONObject().also {
            it.put("market", market)
            it.put("code", code)
            it.put("beginTime", timeRange.first)
            it.put("endTime", timeRange.second)
        }
        return executeApiCall("入选智投选股日期") {
            apiService.getAiStockSelectedDate(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryAiStockTypes(): Result<List<AiStockClassBean>> {
        // Posts an empty body; the classification list takes no parameters.
        return executeApiCall("查询智投选股分类") {
            apiService.getAiStockType(createJsonBody(""))
        }
    }

    suspend fun queryAiStockTypeStockList(
        date: String,
        indexId: Int,
        sortName: String,
        sortOrder: String,
        queryType: String,
        blockNames: List<String>
    ): Result<List<AiStockSelection>> {
        // Sends the same body as queryAiMonitorPool, but to the type stock-list endpoint.
        val postBean = buildBlockQuery(date, indexId, sortName, sortOrder, queryType, blockNames)
        return executeApiCall("查询智投选股分类下智投选股股票列表") {
            apiService.getAiStockTypeStockList(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryAllLives(
        recommendCode: String?,
        page: Int,
        pageSize: Int,
        type: Int
    ): Result<LiveCallBackBean> {
        // page is sent as pageNum unchanged, with no offset conversion. recommendCode is omitted
        // when it is null.
        val postBean = JSONObject().also {
            if (recommendCode != null) {
                it.put("recommendCode", recommendCode)
            }
            it.put("pageNum", page)
            it.put("pageSize", pageSize)
            it.put("type", type)
        }
        return executeApiCall("获取全部课程") {
            apiService.getAllLives(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryArticleInfoList(
        collections: List<String>,
        pageNum: Int,
        pageSize: Int,
        timeRange: Pair<String, String>?,
        type: Int?
    ): Result<List<InfoItem>> {
        // pageNum is 1-based: _start is (pageNum - 1) * pageSize. For example, page 3 with size 20
        // starts at record 40, and page 1 starts at 0.
        val postBean = JSONObject().also {
            val jsonArray = JSONArray(collections)
            val rawQuery = JSONObject().apply {
                put("_sort", "published_at:DESC")
                put("_start", (pageNum - 1) * pageSize)
                put("_limit", pageSize)
                // The time filter goes under _where._and as a single object holding both bounds.
                // Without timeRange the body has no _where at all.
                if (null != timeRange) {
                    val data = JSONObject().apply {
                        put("published_at_gte", timeRange.first)
                        put("published_at_lte", timeRange.second)
                    }
                    put("_where", JSONObject().put("_and", data))
                }
            }
            it.put("collections", jsonArray)
            // type is sent under the key isIndex, and only when it is non-null.
            if (null != type) {
                it.put("isIndex", type)
            }
            it.put("rawQuery", rawQuery)
        }
        return executeApiCall("文章列表") {
            apiService.getArticleInfoList(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryBusinessIndex(
        type: String,
        timeRange: Pair<String, String>
    ): Result<List<BusinessIndexBean>> {
        // The pair is split into beginDate and endDate beside indexType.
        val postBean = JSONObject().also {
            it.put("indexType", type)
            it.put("beginDate", timeRange.first)
            it.put("endDate", timeRange.second)
        }
        return executeApiCall("查询已经发布的指标") {
            apiService.getBusinessIndex(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryCategories(type: Int): Result<List<CategoryBean>> {
        // infoType is the only field sent.
        val postBean = JSONObject().also {
            it.put("infoType", type)
        }
        return executeApiCall("获取公告/7*24栏目") {
            apiService.getCategory(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryHistoricalSelection(
        userId: Int? = null,
        pageNum: Int,
        pageSize: Int,
        timeRange: Pair<Long, Long>?,
        orderBy: String? = null,
        onRequestBody: (String) -> Unit
    ): Result<List<MasterQuotationBean>> {
        // Uses the same 1-based offset, so page 2 with size 50 gives _start 50.
        val postBean = JSONObject().also {
            val rawQuery = JSONObject().apply {
                put("_start", (pageNum - 1) * pageSize)
                put("_limit", pageSize)
                // userId itself is never put in the body. It only decides whether the isBsiness
                // flag is set, which happens when userId is null.
                if (null == userId) {
                    put("isBsiness", 1)
                }
                if (orderBy != null) {
                    put("_order", orderBy)
                }
                // When timeRange is given, _where holds an _or over the customDate pair and the
                // published_at pair from buildDateRangeQuery.
                if (null != timeRange) {
                    val customDate = JSONObject().put("_or", buildDateRangeQuery(timeRange))
                    put("_where", customDate)
                }
            }
            it.put("rawQuery", rawQuery)
        }
        // The caller receives the exact JSON text before the request is sent, so it gets it even
        // if the call later fails. Both toString calls produce the same string because postBean is
        // not changed in between.
        onRequestBody(postBean.toString())
        return executeApiCall("历史优选，大师选股") {
            apiService.getHistoricalSelection(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryHistoryHotspot(timeRange: Pair<String, String>?): Result<List<StrongestHotspot>> {
        // Takes the first 1000 records of "strong-tuyere", newest published first, with hasRecent
        // fixed at 0.
        val postBean = JSONObject().also {
            val rawQuery = JSONObject().apply {
                put("_sort", "published_at:DESC")
                put("_start", 0)
                put("_limit", 1000)
                if (null != timeRange) {
                    val publishedAt = JSONObject().apply {
                        put("published_at_gte", timeRange.first)
                        put("published_at_lte", timeRange.second)
                    }
                    // Unlike queryArticleInfoList, the bounds object is wrapped in a one-element
                    // array under _and.
                    val jsonArray = JSONArray().apply { put(publishedAt) }
                    put("_where", JSONObject().put("_and", jsonArray))
                }
            }
            it.put("collections", "strong-tuyere")
            it.put("hasRecent", 0)
            it.put("rawQuery", rawQuery)
        }
        return executeApiCall("风口历史") {
            apiService.getHistoryHotspot(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryHotNotices(type: Boolean, notice: Boolean): Result<List<HotNoticeBean>> {
        // Each true flag adds its key with the value 1; when both flags are false the body is
        // "{}".
        val data = JSONObject().apply {
            if (type) {
                put("firstPage", 1)
            }
            if (notice) {
                put("notice", 1)
            }
        }
        return executeApiCall("获取火热直播预告") {
            apiService.getHotNotice(createJsonBody(data.toString()))
        }
    }

    suspend fun queryHotspotHistoricalList(
        pageNum: Int,
        pageSize: Int,
        timeRange: Pair<String, String>?
    ): Result<HotspotHistoricalResultBean> {
        val postBean = JSONObject().also {
            val rawQuery = JSONObject().apply {
                put("_sort", "customDate:DESC,published_at:DESC")
                // Uses the same 1-based offset as the other paged queries, sorted by customDate
                // and then published_at, both descending.
                put("_start", (pageNum - 1) * pageSize)
                put("_limit", pageSize)
                if (null != timeRange){
                    // There are two alternatives under _or. Records with a null customDate are
                    // bounded by published_at, and records with a customDate are bounded by
                    // customDate, both using the same pair of strings.
                    val jsonArray = JSONArray().apply {
                        put(JSONObject().apply {
                            put("customDate_null", true)
                            put("published_at_gte", timeRange.first)
                            put("published_at_lte", timeRange.second)
                        })
                        put(JSONObject().apply {
                            // JSONObject.NULL is needed here because putting a Kotlin null would
                            // remove the key instead of sending a JSON null.
                            put("customDate_ne", JSONObject.NULL)
                            put("customDate_gte", timeRange.first)
                            put("customDate_lte", timeRange.second)
                        })
                    }
                    put("_where", JSONObject().put("_or",jsonArray))
                }
            }
            it.put("collections", "strong-tuyere")
            it.put("rawQuery", rawQuery)
        }
        return executeApiCall("获取最强风口历史回顾列表/今日风口") {
            apiService.getHotspotHistoricalList(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryJudgmentList(date: String): Result<List<StageJudgmentBean>> {
        val postBean = JSONObject().also {
            // date is the only field sent.
            it.put("date", date)
        }
        return executeApiCall("请求大师选股的阶段研判") {
            apiService.getJudgmentList(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryLikeData(dtoData: List<DTOData>, userId: Int?): Result<List<DTOData>> {
        val postBean = JSONObject().also {
            // Each DTOData becomes an {objectId, objectType} object in list order. An empty list
            // sends an empty objectDTOList, and userId is added only when it is non-null.
            val jsonArray = JSONArray().apply {
                dtoData.forEach { data ->
                    put(JSONObject().apply {
                        put("objectId", data.objectId)
                        put("objectType", data.objectType)
                    })
                }
            }
            it.put("objectDTOList", jsonArray)
            userId?.let { id ->
                it.put("userId", id)
            }
        }
        return executeApiCall("获取点赞数量和是否点赞") {
            apiService.getLikeData(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryLimUpReason(
        date: String,
        stockCodes: List<String>?
    ): Result<LimUpReasonData> {
        //需要重新格式化数据
        val initOutDate = DateTimeUtils.reformatDate(date, "yyyyMMdd", "yyyy-MM-dd")
        // A null stockCodes still sends an empty array, so the key is always present. pageSize is
        // fixed at 1000 and no page number is sent. This posts to the same endpoint as
        // queryLimUpReasonByStock, but with the converted date.
        val postBean = JSONObject().also {
            val jsonArray = JSONArray()
            stockCodes?.forEach { code ->
                jsonArray.put(code)
            }
            it.put("stockCodes", jsonArray)
            it.put("date", initOutDate)
            it.put("pageSize", 1000)
        }
        return executeApiCall("涨停原因") {
            apiService.getLimUpReasonByStock(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryLimUpReasonByStock(
        date: String,
        stockCodes: List<String>?,
        pageNum: Int?,
        pageSize: Int,
        orderBy: String?,
        isHistory: Boolean?
    ): Result<LimUpReasonData> {
        // date is sent exactly as given, without the format conversion that queryLimUpReason
        // applies. pageNum, isHistory (sent as queryHistory) and orderBy are added only when they
        // are non-null.
        val postBean = JSONObject().also {
            val jsonArray = JSONArray()
            stockCodes?.forEach { code ->
                jsonArray.put(code)
            }
            it.put("stockCodes", jsonArray)
            it.put("date", date)
            it.put("pageSize", pageSize)
            pageNum?.let { num ->
                it.put("pageNum", num)
            }
            isHistory?.let { history ->
                it.put("queryHistory", history)
            }
            orderBy?.let { order ->
                it.put("orderBy", order)
            }
        }
        return executeApiCall("查询个股涨停原因") {
            apiService.getLimUpReasonByStock(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryLiveUrl(courseId: Int): Result<String> {
        // courseId is the only field sent.
        val postBean = JSONObject().also {
            it.put("courseId", courseId)
        }
        return executeApiCall("点击获取直播地址") {
            apiService.getLiveUrl(createJsonBody(postBean.toString()))
        }
    }

    suspend fun queryMasterKlineDate(
        market: Int,
        code: String
    ): Result<List<MasterKlineDateBean>> {
        // Same rawQuery shape as queryKlineSelectedMaster but without isNewApi, sent to a
        // different endpoint under the same log label.
        val postBean = JSONObject().also {
            it.put("rawQuery", JSONObject().apply {
                put("code", code)
                put("market", market)
            })
        }
        return executeApiCall("获取K线选股池入选信号") {
            apiService.getMasterKlineDate(createJsonBody(postBean.toString()))
        }
    }
}
