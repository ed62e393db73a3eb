/*
 * Declares the HTTP endpoints the app calls and builds the clients that call them. Each suspend
 * method sends either a caller-built request body or query parameters, and Gson turns the reply
 * into the declared type. The companion object lazily creates up to four Retrofit instances of
 * this interface. Each instance is bound to a different base URL taken from AppConfig, and all
 * share the same timeouts and interceptors. HeaderInterceptor adds session, device, version and
 * channel headers to every outgoing request. The interface does not tie an endpoint to a host, so
 * callers must use the getter whose server actually serves the path.
 */
package com.cyvivio.common.remote

import android.os.Build
import android.text.TextUtils
import com.cyvivio.app.base.AppInfo
import com.cyvivio.app.entity.CategoryBean
import com.cyvivio.app.entity.DTOData
import com.cyvivio.app.entity.HotNoticeBean
import com.cyvivio.app.entity.InfoItem
import com.cyvivio.app.entity.LiveCallBackBean
import com.cyvivio.app.entity.LiveTypeBean
import com.cyvivio.app.entity.RecordCallBackBean
import com.cyvivio.app.entity.TextBroadsBean
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.entity.CoreHotspotRecentDayBean
import com.cyvivio.app.main.api.entity.MasterFocusBean
import com.cyvivio.app.main.api.entity.MasterStockPool
import com.cyvivio.app.main.api.entity.MasterStockPoolType
import com.cyvivio.app.main.api.entity.SmartInvestmentSelectionEntity
import com.cyvivio.app.main.api.entity.StrongestHotspot
import com.cyvivio.app.main.api.entity.StrongestHotspotBean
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
import com.cyvivio.app.main.market.feature.entity.LimUpReason
import com.cyvivio.app.main.market.feature.entity.LimUpReasonData
import com.cyvivio.app.main.market.hotspot.entity.HotspotHistoricalResultBean
import com.cyvivio.app.main.market.indexcapturedragon.entity.BusinessIndexBean
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.main.market.master.entity.StageJudgmentBean
import com.cyvivio.app.main.user.bean.StageManageBean
import com.cyvivio.app.main.user.bean.WisdomSelectTypeBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.database.entity.EmotionalNodeEntity
import com.cyvivio.common.remote.entity.QuoteLimitUpDownResult
import com.cyvivio.common.remote.entity.ValvoZaTokenBean
import com.cyvivio.util.AppConfig
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import unnamed.PrintUtils
import unnamed.UserSessionStore
import java.util.concurrent.TimeUnit

/**
 * Because these are suspend functions returning the body type directly, Retrofit throws
 * HttpException on a non-2xx status and passes network or parse errors to the caller as
 * exceptions. Only the Result fields carry any server-level failure.
 */
interface DhApi {

    /**
     * The request body's JSON shape is defined by the caller, not here. Paths have no leading
     * slash, so they resolve under the base URL's own path.
     */
    @POST("news/stockNews")
    suspend fun getNotice(@Body bodyJson: RequestBody): Result<NewsBean>


    @POST("news/getCategory")
    suspend fun getCategory(@Body bodyJson: RequestBody): Result<List<CategoryBean>>

    /**
     * Unlike the other endpoints, this one returns a bare nullable list instead of a Result
     * wrapper. Sort, start offset and page size go into the URL query, for example
     * _start=20&_limit=10 for the third page of ten.
     */
    @GET("text-broads")
    suspend fun getTextBroads(
        @Query("_sort") sort: String,
        @Query("_start") start: Int,
        @Query("_limit") limit: Int
    ): List<TextBroadsBean>?

    @POST("investment-adviser-content/content/pointCount")
    suspend fun getLikeData(@Body bodyJson: RequestBody): Result<List<DTOData>>

    /**
     * This uses the same request and reply shapes as the like count above. Only the server path
     * decides whether likes or collections are counted.
     */
    @POST("investment-adviser-content/content/collectCount")
    suspend fun getCollectData(@Body bodyJson: RequestBody): Result<List<DTOData>>

    /**
     * Returns a Result of String. Callers should rely on the Result status rather than on the
     * string content.
     */
    @POST("investment-adviser-content/content/operatePoint")
    suspend fun addLike(@Body bodyJson: RequestBody): Result<String>

    @POST("investment-adviser-content/content/operateCollect")
    suspend fun addCollect(@Body bodyJson: RequestBody): Result<String>

    /**
     * This is the only endpoint in the interface with no parameters at all.
     */
    @GET("investment-adviser-live/live/queryCourseTypes")
    suspend fun getTypeLives(): Result<List<LiveTypeBean>>

    @POST("investment-adviser-live/live/queryAllLives")
    suspend fun getAllLives(@Body bodyJson: RequestBody): Result<LiveCallBackBean>

    @POST("investment-adviser-live/liveNotice/hotNotice")
    suspend fun getHotNotice(@Body bodyJson: RequestBody): Result<List<HotNoticeBean>>

    /**
     * Fetches a ValvoZaTokenBean for the live-course feature. The token comes from the server and
     * is not sent by HeaderInterceptor.
     */
    @POST("investment-adviser-live/live/getUserToken")
    suspend fun getValvoZaToken(@Body bodyJson: RequestBody): Result<ValvoZaTokenBean>

    @POST("investment-adviser-live/live/getLiveUrl")
    suspend fun getLiveUrl(@Body bodyJson: RequestBody): Result<String>

    @POST("investment-adviser-live/liveNotice/noticeCourse")
    suspend fun appointmentLive(@Body bodyJson: RequestBody): Result<String>

    @POST("investment-adviser-live/live/watchCourse")
    suspend fun watchCourse(@Body bodyJson: RequestBody): Result<String>

    @POST("investment-adviser-live/live/queryLiveRecords")
    suspend fun getRecordLives(@Body bodyJson: RequestBody): Result<RecordCallBackBean>

    /**
     * Shares the api/info prefix with the stage, stock-pool and article endpoints further down.
     */
    @POST("api/info/queryTuyereList")
    suspend fun getHotspotHistoricalList(@Body bodyJson: RequestBody): Result<HotspotHistoricalResultBean>

    @POST("investment-adviser/businessIndex/queryIndex")
    suspend fun getBusinessIndex(@Body bodyJson: RequestBody): Result<List<BusinessIndexBean>>

    @POST("investment-adviser/businessIndex/queryMasterTap")
    suspend fun getMasterTop(@Body bodyJson: RequestBody): Result<List<MasterQuotationBean>>

    /**
     * Same reply type as getMasterTop and getHistoricalSelection, but a different path. Pick the
     * method by path, not by return type.
     */
    @POST("investment-adviser/businessIndex/queryHistorySelect1")
    suspend fun getNewMasterStocks(@Body bodyJson: RequestBody): Result<List<MasterQuotationBean>>


    //智选
    @POST("stock_date_list")
    suspend fun getAiStockSelectedDate(@Body bodyJson: RequestBody): Result<List<AiStockSelectedSignalBean>>

    /**
     * The categories returned here are what the caller passes back in the body of
     * getAiStockTypeStockList.
     */
    @POST("investment-adviser/businessIndex/queryWisdomStockType")
    suspend fun getAiStockType(@Body bodyJson: RequestBody): Result<List<AiStockClassBean>>

    /**
     * This path has no service prefix. It therefore resolves directly under the chosen base URL
     * and works only against a host that serves it there.
     */
    @POST("history_selective")
    suspend fun getAiStockHistoricalSelection(@Body bodyJson: RequestBody): Result<List<AiStockSelection>>

    @POST("investment-adviser/businessIndex/queryWisdomStock")
    suspend fun getAiStockTypeStockList(@Body bodyJson: RequestBody): Result<List<AiStockSelection>>


    //获取操盘手重点标的
    @POST("investment-adviser/businessIndex/queryHistorySelect")
    suspend fun getHistoricalSelection(@Body bodyJson: RequestBody): Result<List<MasterQuotationBean>>

    /**
     * Replies are decoded as StageSelectDateBean lists. These differ from the StageJudgmentBean
     * lists that getJudgmentList returns.
     */
    @POST("investment-adviser/businessIndex/stageSelect")
    suspend fun requestStageSelect(@Body bodyJson: RequestBody): Result<List<StageSelectDateBean>>

    //获取阶段判定日期
    @POST("api/info/getMasterJudgmentList")
    suspend fun getJudgmentList(@Body bodyJson: RequestBody): Result<List<StageJudgmentBean>>

    //获取阶段管理接口
    @POST("api/info/getInfoList")
    suspend fun requestStageManageList(@Body bodyJson: RequestBody): Result<List<StageManageBean>>


    //股票池
    @POST("api/info/list")
    suspend fun getStockPoolClassify(@Body bodyJson: RequestBody): Result<List<MasterStockPoolType>>

    /**
     * api/info/list is declared several times with different reply types. The body decides which
     * data the server returns, and Gson maps it onto whichever type the called method declares.
     * Pairing a body with the wrong method gives fields left unset or a parse exception.
     */
    @POST("api/info/list")
    suspend fun getStockPoolList(@Body bodyJson: RequestBody): Result<List<MasterStockPool>>

    /**
     * Expects a JSON array of StrongestHotspot objects from api/info/list.
     */
    @POST("api/info/list")
    suspend fun getHistoryHotspot(@Body bodyJson: RequestBody): Result<List<StrongestHotspot>>

    /**
     * Expects a single object rather than an array from the same path. An array reply would fail
     * to parse here.
     */
    @POST("api/info/list")
    suspend fun getTodayHotspot(@Body bodyJson: RequestBody): Result<StrongestHotspotBean>

    /**
     * Returns the same MasterStockPool type as getStockPoolList, but comes from a separate path.
     */
    @POST("api/info/getMainTraderList")
    suspend fun getZlcpStockPoolList(@Body bodyJson: RequestBody): Result<List<MasterStockPool>>

    /**
     * Also posts to api/info/list, this time decoded as article items.
     */
    @POST("api/info/list")
    suspend fun getArticleInfoList(@Body bodyJson: RequestBody): Result<List<InfoItem>>


    /**
     * The signal list is decoded as StrategySignalBean, not as the other signal bean types used by
     * the wisdom-select endpoints.
     */
    @POST("investment-adviser/signal/getStrategySignal")
    suspend fun getStrategySignal(@Body bodyJson: RequestBody): Result<List<StrategySignalBean>>


    //查询最新的交易日
    @POST("investment-adviser/businessIndex/judgeDate")
    suspend fun requestJudgeDate(@Body bodyJson: RequestBody): Result<TradeDayEntity>


    //热度模型
    @POST("investment-adviser/businessIndex/stockCoreTuyere")
    suspend fun requestCoreHotspotBlocks(@Body bodyJson: RequestBody): Result<List<BlockCoreHotspotBean>>

    /**
     * Returns a list of MasterFocusBean from the businessIndex service.
     */
    @POST("investment-adviser/businessIndex/masterFocus")
    suspend fun requestMasterFocus(@Body bodyJson: RequestBody): Result<List<MasterFocusBean>>

    //核心热点
    @POST("investment-adviser/businessIndex/coreTuyereByRecentDay")
    suspend fun requestCoreHotspotRecentDay(@Body bodyJson: RequestBody): Result<List<CoreHotspotRecentDayBean>>

    //核心热点(数据为图表)
    @POST("investment-adviser/businessIndex/coreTuyere")
    suspend fun requestCoreHotspot(@Body bodyJson: RequestBody): QuoteLimitUpDownResult<Any>

    //智选
    @POST("investment-adviser/businessIndex/wisdomSelect")
    suspend fun requestSmartInvestmentSelection(@Body bodyJson: RequestBody): Result<List<SmartInvestmentSelectionEntity>>

    //获取操盘手重点标的日期
    @POST("investment-adviser/businessIndex/queryKlineDate")
    suspend fun getQueryKlineDate(@Body requestBody: RequestBody): Result<List<SelectedMasterBean>>

    //获取智选类型
    @POST("investment-adviser/businessIndex/wisdomSelectType")
    suspend fun requestWisdomSelectType(@Body requestBody: RequestBody): Result<List<WisdomSelectTypeBean>>

    //获取智选日期
    @POST("investment-adviser/businessIndex/wisdomSelectDates")
    suspend fun requestWisdomSelectDates(@Body requestBody: RequestBody): Result<List<WisdomSelectDate>>

    //获取智选信号
    @POST("investment-adviser/businessIndex/wisdomSelectSignal")
    suspend fun requestWisdomSelectSignal(@Body requestBody: RequestBody): Result<List<SmartInvestmentSelectionSignalBean>>

    //获取操盘手重点标的日期
    @POST("investment-adviser/businessIndex/queryMasterKlineDate")
    suspend fun getMasterKlineDate(@Body requestBody: RequestBody): Result<List<MasterKlineDateBean>>

    // investment-adviser/businessIndex/allBlock  获取板块
    // investment-adviser/businessIndex/wisdomMonitor 查询监控池
    @POST("investment-adviser/businessIndex/allBlock")
    suspend fun requestAiSelectionAllBlock(@Body requestBody: RequestBody): Result<List<AiSelectedBlockFilterBean>>

    /**
     * Decodes into AiStockSelection, the same type as getAiStockHistoricalSelection and
     * getAiStockTypeStockList. The UI can therefore render monitor-pool and selection results with
     * one model.
     */
    @POST("investment-adviser/businessIndex/wisdomMonitor")
    suspend fun requestAiSelectionMonitorPool(@Body requestBody: RequestBody): Result<List<AiStockSelection>>

    //赚钱效应
    @POST("investment-adviser/businessIndex/sentimentIndicators")
    suspend fun requestEmotionalNodes(@Body requestBody: RequestBody): Result<List<EmotionalNodeEntity>>

    /*追板模型历史涨停原因*/
    @POST("investment-adviser/limitReason/queryReasonByBlock")
    suspend fun getLimUpReasonByBlock(@Body bodyJson: RequestBody): Result<List<LimUpReason>>


    /*核心热点涨停原因*/
    @POST("investment-adviser/limitReason/queryReasonByStock")
    suspend fun getLimUpReasonByStock(@Body bodyJson: RequestBody): Result<LimUpReasonData>

    //获取涨停队列数据
    @POST("investment-adviser/businessIndex/limitUpQueue")
    suspend fun requestLimitUpQueue(@Body requestBody: RequestBody): QuoteLimitUpDownResult<Any>


    /**
     * Holds one cached instance per host plus the interceptor that all of them use.
     */
    companion object {

        // Builds a fresh OkHttpClient and Retrofit on every call and caches nothing itself. The
        // getters below guard it so each host is built at most once after a successful creation.
        private fun createApi(baseUrl: String): DhApi {
            // This is added before HeaderInterceptor, so any request it logs has not yet received
            // the headers added below.
            val logInterceptor = HttpLoggingInterceptor()
            // With level NONE the interceptor stays in the chain but logs nothing.
            logInterceptor.level = HttpLoggingInterceptor.Level.NONE

            // Retrofit rejects a base URL whose path lacks a trailing slash. So ".../api" becomes
            // ".../api/", while ".../api/" is left as is.
            val fixedUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

            // Each timeout limits one phase (connect, a single read, a single write), not the
            // whole call.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .addInterceptor(HeaderInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()


            // toHttpUrlOrNull returns null for text that is not an http or https URL, such as an
            // empty string, and the !! then throws NullPointerException. The getter's field stays
            // null in that case, so the next call tries again.
            return Retrofit.Builder()
                .baseUrl(fixedUrl.toHttpUrlOrNull()!!)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DhApi::class.java)
        }


        //默认站
        @Volatile
        private var defaultApi: DhApi? = null

        //主站
        @Volatile
        private var primaryApi: DhApi? = null

        //二级站
        @Volatile
        private var secondaryApi: DhApi? = null

        // Filled by getTertiaryApi, which reads AppConfig.secondaryGatewayUrl.
        @Volatile
        private var tertiaryApi: DhApi? = null


        // The volatile field makes a finished instance visible to all threads without locking. The
        // second null check inside the lock stops two racing callers from both creating clients.
        // The base URL is read only on first creation, so later AppConfig changes do not reach an
        // existing instance.
        fun getDefaultApi(): DhApi {
            // All four getters lock the same class object, so first-time creation of different
            // hosts is serialized as well.
            return defaultApi ?: synchronized(DhApi::class.java) {
                defaultApi ?: createApi(AppConfig.wisdomBaseUrl).also { defaultApi = it }
            }
        }

        // Bound to AppConfig.apiGatewayUrl. Double-checked exactly as in getDefaultApi.
        fun getPrimaryApi(): DhApi {
            return primaryApi ?: synchronized(DhApi::class.java) {
                primaryApi ?: createApi(AppConfig.apiGatewayUrl).also { primaryApi = it }
            }
        }

        // Despite its name, this getter uses AppConfig.secondaryGatewayUrl.
        fun getTertiaryApi(): DhApi {
            return tertiaryApi ?: synchronized(DhApi::class.java) {
                tertiaryApi ?: createApi(AppConfig.secondaryGatewayUrl).also { tertiaryApi = it }
            }
        }

        // Stored in secondaryApi but built from AppConfig.cmsBaseUrl.
        fun getSecondaryApi(): DhApi {
            return secondaryApi ?: synchronized(DhApi::class.java) {
                secondaryApi ?: createApi(AppConfig.cmsBaseUrl).also { secondaryApi = it }
            }
        }

        // Runs on every request of all four clients. Values are read when each request goes out,
        // so a login or logout takes effect without rebuilding any client.
        class HeaderInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // addHeader appends rather than replaces. A header of the same name already set on
                // the request would be sent twice.
                val requestBuilder = chain.request().newBuilder()
                //添加登录会话 sessionCode
                val sessionCode = UserSessionStore.getCurrentSessionCode()
                // Logs only whether a session code exists, never its value.
                PrintUtils.debugLog.e("createRetrofit", "sessionCode set=" + !TextUtils.isEmpty(sessionCode))
                // TextUtils.isEmpty treats null and "" alike, so requests made while logged out
                // carry no sessionCode header.
                if (!TextUtils.isEmpty(sessionCode)) {
                    requestBuilder.addHeader("sessionCode", sessionCode)
                }
                //请求平台类型
                requestBuilder.addHeader("channelType", "android")
                // Brand, model and release are joined with spaces. Brand B, model M and release R
                // give "B M Android R".
                requestBuilder.addHeader(
                    "systemType",
                    Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                )

                // 版本号标识
                val versionName: String = AppInfo.getVersion()
                // The version is looked up again for each request instead of being cached in the
                // interceptor.
                requestBuilder.addHeader("versionNumber", versionName)

                // The configured channel code is sent under the header name orgCode.
                val channel: String = AppConfig.channelCode
                requestBuilder.addHeader("orgCode", channel)

                // The response is passed back unchanged. This interceptor only edits outgoing
                // requests.
                return chain.proceed(requestBuilder.build())
            }
        }

    }
}
