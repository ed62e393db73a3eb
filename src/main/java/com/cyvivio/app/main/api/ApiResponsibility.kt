package com.cyvivio.app.main.api

import android.os.Handler
import android.os.Looper

import com.cyvivio.app.main.api.entity.ContinuousPromotion
import com.cyvivio.app.main.api.entity.CoreHotspot
import com.cyvivio.app.main.api.entity.DhQuotation
import com.cyvivio.app.main.api.entity.EmotionIndex
import com.cyvivio.app.main.api.entity.EmotionScore
import com.cyvivio.app.main.api.entity.HsBlockLimitUpDown
import com.cyvivio.app.main.api.entity.HsBlockUnusualChange
import com.cyvivio.app.main.api.entity.LimitUpPool
import com.cyvivio.app.main.api.entity.LimitUpQueue
import com.cyvivio.app.main.api.entity.LimitUpQueueStock
import com.cyvivio.app.main.api.entity.LimitUpReasonBlock
import com.cyvivio.app.main.api.entity.LimitUpReasonMarket
import com.cyvivio.app.main.api.entity.LimitUpReasonStock
import com.cyvivio.app.main.api.entity.LimitUpSearch
import com.cyvivio.app.main.api.entity.LossEffect
import com.cyvivio.app.main.api.entity.MarketAmount
import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.app.main.api.entity.PromotionData
import com.cyvivio.app.main.api.entity.RelatedBlock
import com.cyvivio.app.main.api.entity.ShMarketLiveChart
import com.cyvivio.app.main.api.entity.TodayHotspot
import com.cyvivio.app.main.api.entity.YesterdayLimitUpPool
import com.cyvivio.app.main.api.model.BlockLimitUpChildStockReq
import com.cyvivio.app.main.api.model.ContinuousPromotionIndexReq
import com.cyvivio.app.main.api.model.ContinuousPromotionReq
import com.cyvivio.app.main.api.model.CoreHotspotReq
import com.cyvivio.app.main.api.model.DhRequest
import com.cyvivio.app.main.api.model.DhResponse
import com.cyvivio.app.main.api.model.EmotionIndexReq
import com.cyvivio.app.main.api.model.EmotionScoreReq
import com.cyvivio.app.main.api.model.HsBlockLimitUpDownReq
import com.cyvivio.app.main.api.model.HsBlockUnusualChangeReq
import com.cyvivio.app.main.api.model.HsLimitDownReq
import com.cyvivio.app.main.api.model.LimitUpBlockFilterReq
import com.cyvivio.app.main.api.model.LimitUpQueueNPoolsReq
import com.cyvivio.app.main.api.model.LimitUpQueueReq
import com.cyvivio.app.main.api.model.LimitUpReasonBlocksReq
import com.cyvivio.app.main.api.model.LimitUpReasonMarketsReq
import com.cyvivio.app.main.api.model.LimitUpReasonStocksReq
import com.cyvivio.app.main.api.model.LimitUpSearchReq
import com.cyvivio.app.main.api.model.LossEffectReq
import com.cyvivio.app.main.api.model.MarketAmountReq
import com.cyvivio.app.main.api.model.ProfitEffectReq
import com.cyvivio.app.main.api.model.RelatedBlockReq
import com.cyvivio.app.main.api.model.ShMarketLiveChartReq
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.api.model.SortServiceLimitUpPoolResp
import com.cyvivio.app.main.api.model.SortServiceLimitUpQueueStockResp
import com.cyvivio.app.main.api.model.SortServiceReq
import com.cyvivio.app.main.api.model.TodayHotspotReq
import com.cyvivio.app.main.api.model.TradeDayReq
import com.cyvivio.app.main.api.model.YesterdayContinuousPromotionPoolReq
import com.cyvivio.app.main.api.model.YesterdayLimitUpPoolReq
import com.cyvivio.app.main.market.corehotspot.entity.LimitUpQuantityStockBean

import dz.app.quote.DZResponse
import dz.app.quote.DZResponseOnceAdapter
import dz.app.quote.DZUtils

import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.HotStockType
import net.valvarex.quote.sdk.IndustryType
import net.valvarex.quote.sdk.NewPush
import net.valvarex.quote.sdk.PluginSortField
import net.valvarex.quote.sdk.PushManager
import net.valvarex.quote.sdk.QuoteClient
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.StateCallbackAdapter
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.quote.sdk.entity.HotStock
import net.valvarex.quote.sdk.entity.IndustryInfo
import net.valvarex.quote.sdk.entity.Quotation

import unnamed.NumberFormats
import unnamed.PrintUtils

/**
 * Api发送、响应事件
 * Send a request; Receive a response
 *
 * 所有Req定义在model包下，所有Resp(Entity)定义在entity包下。
 * 每一个Req对应一个Resp(Entity)。
 * */
object ApiResponsibility {
    private val tag = "ApiResponsibility"
    /**
     * Retries are posted through this handler, so they run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This is the number of extra attempts after a close. With 1, a request is sent at most twice.
     */
    private val RETRY_COUNT = 1

    /**
     * Only connect assigns this. It stays null until a valid URL is accepted, and until then every
     * request method here sends nothing.
     */
    var client: QuoteClient? = null
        private set
    /**
     * This holds the last URL accepted by connect and is copied into every Dh request object.
     */
    private var url: String? = ""

    /**
     * 生成全局唯一id，尽量减少出现重复的问题
     * generate unique id that to avoid repeat as far as possible
     * */
    private fun getReqId(): String {
        // Each call creates a fresh object and uses its identity hash as the id. The same string
        // goes into the request and into the response adapter, so both must come from this one
        // call.
        return (Any().hashCode()).toString()
    }

    /**
     * This is the shared path for every Dh request. The response's data goes to the listener. A
     * close re-sends the request through doAgain with one retry fewer. With RETRY_COUNT = 1, a
     * first close is silent and re-sends with 0. A second close reports the error and does not
     * re-send, so there are at most two attempts.
     */
    private fun <T, R : DhResponse<T>> requestImpl(
        reqId: String,
        req: DhRequest,
        listener: Updatable<T>? = null,
        retryCount: Int = RETRY_COUNT,
        tClass: () -> Class<R>?,
        doAgain: (retryCount: Int) -> Unit
    ) {
        val resp = object : ApiResponseOnceAdapter<R>(reqId, listener) {
            init {
                // This runs in init so the base adapter's onClose sees the same count that this
                // subclass uses to decide on a retry. Without it, the base count stays 0 and every
                // close would also report an error.
                setRetryCount(retryCount)
            }

            override fun getResponseClass(): Class<R>? = tClass()

            override fun onResponse(response: R) {
                // Only response.data is forwarded. The 0 and the empty string are fixed for every
                // Dh response.
                listener?.onUpdateDataList(response.dataList, 0, "")
            }

            override fun onClose(reason: String?, code: Int, message: String?) {
                // The base onClose runs first and reports an error only when retryCount <= 0. In
                // that case retry() below does nothing, so a close either reports or re-sends,
                // never both.
                super.onClose(reason, code, message)
                // doAgain gets retryCount - 1. The request methods pass that value back in as
                // their retryCount, which is what makes the chain stop.
                retry(retryCount) { doAgain(retryCount - 1) }
            }
        }
        // When no client has been built yet, nothing is sent and the listener gets neither data
        // nor an error.
        client?.request(req, resp)
    }

    /**
     * A retry is posted to the main looper, so the repeated request is always issued from the main
     * thread, whatever thread the close arrived on. With a count of 0 or less this does nothing.
     */
    fun retry(retryCount: Int, callbackInThread: () -> Unit) {
        if (retryCount > 0) {
            handler.post {
                callbackInThread()
            }
        }
    }

    /**
     * 连接服务器
     * Connect to the service*/
    @Synchronized
    fun connect(
        url: String,
        callback: StateCallbackAdapter? = null,
        globalPushListener: NewPush? = null
    ) {
        // This logs every URL passed in, including ones the check below refuses.
        PrintUtils.d(tag, "url = $url")
        if (url.isNotEmpty() && url != "ws://:" && url != "ws://null:0") {
            // A new client is built only when none exists or the URL differs from the last
            // accepted one. Calling connect again with the same URL keeps the existing client and
            // ignores the new callback and push listener.
            if (client == null || this.url != url) {
                // url is stored before the client is built. Every request object built afterwards
                // carries this url as its first argument.
                this.url = url

                //连接Connect
                client = QuoteClient.Builder(url)
                    .setOnConnectionStateListener(callback)
                    .setOnPushReceiver(ConnectPushListener(globalPushListener))
                    .connect()

                // PushManager is bound to each newly built client, so pushes follow the latest
                // connection.
                PushManager.bindClient(client)

                DZUtils.setDebug(true)
            }
        }
    }

    /**
     * 断开连接
     * Disconnect*/
    fun disconnect() {
        // The client reference is cleared and the url is kept. A later connect therefore builds a
        // new client, and until then request methods send nothing.
        client?.disconnect()
        client = null
    }

    /*======================以下是网络请求方法 The following is the network request method================================*/
    /**
     * 系列-涨停题材-封板、开板、打开板数量
     * Series-coverage-Limit-up theme-No coverage, no opening, number of open
     *
     * [tradeDay] 交易日（为空返回最近一个交易日）Trading day (return to the last trading day if it is empty)
     * Disable: 0=所有以下 | code_id=1 小市值 | code_id=2 龙二 | code_id=3 价值 | code_id=4 龙头 | code_id=5 趋势龙头 | code_id=6 趋势 | code_id=7 人气 | code_id=8 趋势人气 | code_id=9 盘面 | code_id=10 急跌
     * code_id=1 Small market value code_id=2 Long code_id=3 Value code_id=4 Long head code_id=5 trend long head code_id=6 trend code_id=7 popularity code_id=8 trend popularity code_id=9 plane code_id=10 sharp drop
     * [sortParams]
     * */
    fun requestBlockLimitUpChildStock(
        tradeDay: String = "",
        sortParams: SortParams,
        blockId: Int,
        listener: Updatable<LimitUpQuantityStockBean>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        // The id is made once and handed to both the request and requestImpl so the response can
        // be matched to this call.
        val reqId = getReqId()
        requestImpl(
            reqId,
            BlockLimitUpChildStockReq(
                url,
                reqId,
                tradeDay,
                sortParams,
                blockId
            ),
            listener,
            retryCount,
            doAgain = { requestBlockLimitUpChildStock(tradeDay, sortParams, blockId, listener, it) },
            tClass = { BlockLimitUpChildStockClass() }
        )
    }

    /**
     * 个股所属板块
     * 个股的所属行业、概念、地区等板块。
     * 手写（回调解析）
     * @param stock 个股代码
     * */
    fun requestBlockListByStock(
        stock: SimpleStock,
        listener: Updatable<RelatedBlock>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        // The exchange id is derived from the stock's marketId. A null code is sent as an empty
        // string.
        val exchangeId = Utils.getExchangeIdBy(stock.marketId)
        val req = RelatedBlockReq(url, reqId, exchangeId, stock.code ?: "", 3)
        requestImpl(
            reqId,
            req, listener, retryCount, tClass = { RelatedBlockClass() },
            doAgain = { requestBlockListByStock(stock, listener, it) }
        )
    }

    /*
    * 爱碰壁
    * 手写（回调解析）*/
    fun requestBlockSortList(
        blockId: Int = 54000,
        level: Int = 0,
        sortType: Int = 208, //DESC = 0xd0 ASC = 0xc8
        sortParams: net.valvarex.quote.sdk.SortParams,
        listener: Updatable<BlockSort>? = null
    ) {
        // This goes straight to the client. There is no retry, and no error reaches the listener
        // when the client is null. Per the inline note, the default sortType 208 is 0xd0, i.e.
        // DESC; ASC would be 0xc8 = 200.
        client?.requestBlockSortList(
            blockId,
            level,
            sortType,
            PluginSortField.UN_KNOW,
            sortParams,
            listener,
            1
        )
    }

    fun requestConstituentStockRanking(
        fields: List<Field>,//输出项
        stock: SimpleStock,//板块、指数
        sortParams: net.valvarex.quote.sdk.SortParams,//排序项
        listener: Updatable<Quotation>? = null
    ) {
        // This is a pass-through with no retry. When the client is null, the listener is never
        // called.
        client?.requestConstituentStockRanking(fields, stock, sortParams, listener)
    }

    /**
     * 连板梯队
     * Serial Board Ladder
     * [tradeDay] 交易日（为空返回最近一个交易日）Trading day (return to the last trading day if it is empty)
     * */
    fun requestContinuousPromotion(
        tradeDay: String? = null,
        listener: Updatable<ContinuousPromotion>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = ContinuousPromotionReq(url, reqId, tradeDay),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestContinuousPromotion(tradeDay, listener, it) },
            tClass = { ContinuousPromotionClass() }
        )
    }

    /**
     * 连板溯源（连板梯队冰山图）
     * （上证数据）
     * Complimentary traceability (continuous icebergs)
     * （SSE data）
     * [code] 股票代码 Stock code
     * [timePair] 时间区间 Time interval
     * */
    fun requestContinuousPromotionIndex(
        market: Int,
        code: String,
        timePair: Pair<String, String>,
        listener: Updatable<PromotionData>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = ContinuousPromotionIndexReq(url, reqId, market, code, timePair),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestContinuousPromotionIndex(market, code, timePair, listener, it) },
            tClass = { ContinuousPromotionIndexClass() }
        )
    }

    /**
     * 核心题材
     * Coverage-Core Theme
     * */
    fun requestCoreHotspot(
        tradeDay: String? = "0",
        sortParams: SortParams,
        listener: Updatable<CoreHotspot>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = CoreHotspotReq(url, reqId, tradeDay, sortParams),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestCoreHotspot(tradeDay, sortParams, listener, it) },
            tClass = { CoreHotspotClass() }
        )
    }

    /**
     * 情绪指数
     * Emotional Index
     *
     * [tradeDay] 交易日（为空返回股票交易日之前的最近第一个交易日）
     * Trading day (return to the first recent trading day before the stock trading day if it is empty)
     * [count] 要获取的交易日
     * */
    fun requestEmotionIndex(
        tradeDay: String? = null,
        count: Int = 100,
        listener: Updatable<EmotionIndex>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = EmotionIndexReq(
                url, reqId, NumberFormats.parseLongOrDefault(tradeDay, 0L),
                count
            ),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestEmotionIndex(tradeDay, count, listener, it) },
            tClass = { EmotionIndexClass() }
        )
    }

    /**
     * 情绪分数
     * Emotional Score
     * */
    fun requestEmotionScore(
        listener: Updatable<EmotionScore>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = EmotionScoreReq(url, reqId),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestEmotionScore(listener, it) },
            tClass = { EmotionScoreClass() }
        )
    }

    fun requestHotStockList(count: Int, listener: Updatable<HotStock>? = null) {
        // The hot stock type is always HS. There is no retry path.
        client?.requestHotStockList(arrayListOf(HotStockType.HS), count, listener, 1)
    }

    /**
     * 板块最近N日涨停、跌停、连续涨停、连续跌停家数
     * The number of daily, daily, continuous, and continuous limits for the past N days
     *
     * The number of daily, daily, continuous, and continuous limits for the past N days
     * */
    fun requestHsBlockLimitUpDown(
        count: Int = 7,
        listener: Updatable<HsBlockLimitUpDown>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = HsBlockLimitUpDownReq(url, reqId, count),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestHsBlockLimitUpDown(count, listener, it) },
            tClass = { HsBlockLimitUpDownClass() }
        )
    }

    /**
     * 模块异动
     * Module Transactions
     * [lastId] 从哪个id分页查询，为空就是从最新的
     * */
    fun requestHsBlockUnusualChange(
        lastId: String? = null,
        count: Int = 3,
        listener: Updatable<HsBlockUnusualChange>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = HsBlockUnusualChangeReq(url, reqId, lastId, count),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestHsBlockUnusualChange(lastId, count, listener, it) },
            tClass = { HsBlockUnusualChangeClass() }
        )
    }

    /**
     * 跌停梯队
     * 和连板梯队类似，是跌停按照跌停家数分布展示。
     * Limits the ladder
     * */
    fun requestHsLimitDown10Days(
        count: Int = 10,
        listener: Updatable<HsBlockLimitUpDown>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = HsLimitDownReq(url, reqId, count),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestHsLimitDown10Days(count, listener, it) },
            tClass = { HsLimitDownClass() }
        )
    }

    /**
     * 个股所属行业
     * 行业、概念、地区，区别在于请求参数 industryType，当 industryType = 3 时，
     * directionType = true => 获取个股所属热门行业
     * directionType = false => 获取个股所属热门概念
     *
     * @param stock 个股代码
     * 手写（回调解析）
     * */
    fun requestIndustryListByStock(stock: SimpleStock, listener: Updatable<IndustryInfo>? = null) {
        // This always requests IndustryType.ALL with 0. The industryType/directionType variants in
        // the doc comment are not reachable through this method.
        client?.requestIndustryListByStock(stock, IndustryType.ALL, 0, listener)
    }

    /**
     * 涨停过滤板块 接口
     * [tradeDay] 交易日（为空返回最新交易日）
     * */
    fun requestLimitUpBlockFilterList(
        tradeDay: String = "",
        listener: Updatable<String>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        // An empty tradeDay, the default, asks for the latest trading day.
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = LimitUpBlockFilterReq(url, reqId, tradeDay),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestLimitUpBlockFilterList(tradeDay, listener, it) },
            tClass = { LimitUpBlockFilterClass() }
        )
    }

    /**
     * 八涨停情绪-涨停（含炸板、跌停、今日成交）
     * Octo-Stop Sentiment - Stop Up （with bursting plates, falling, today's transactions）
     * [tradeDay] 交易日（为空返回最近一个交易日）Trading day (return to the last trading day if it is empty)
     * Disable: 0=所有以下 | code_id=1 小市值 | code_id=2 龙二 | code_id=3 价值 | code_id=4 龙头 | code_id=5 趋势龙头 | code_id=6 趋势 | code_id=7 人气 | code_id=8 趋势人气 | code_id=9 盘面 | code_id=10 急跌
     * code_id=1 Small market value code_id=2 Long code_id=3 Value code_id=4 Long head code_id=5 trend long head code_id=6 trend code_id=7 popularity code_id=8 trend popularity code_id=9 plane code_id=10 sharp drop
     * [sortParams]
     * */
    fun requestLimitUpQueue(
        tradeDay: String? = null,
        limitUpCondition: String,
        sortParams: SortParams,
        type: String? = null,
        blockNames: List<String>? = null,
        listener: Updatable<LimitUpQueue>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = LimitUpQueueReq(
                url,
                reqId,
                tradeDay,
                limitUpCondition,
                sortParams,
                type,
                blockNames
            ),
            listener = listener,
            retryCount = retryCount,
            doAgain = {
                requestLimitUpQueue(
                    tradeDay,
                    limitUpCondition,
                    sortParams,
                    type,
                    blockNames,
                    listener,
                    it
                )
            },
            tClass = { LimitUpQueueClass() }
        )
    }

    /**
     * 八涨停情绪-昨日（连板+连续涨停）
     * Octo-Stop Sentiment - Yesterday (Linked+Continuous Stop)
     * [tradeDay] 交易日（为空返回最近一个交易日）Trading day (return to the last trading day if it is empty)
     * Disable: 0=所有以下 | code_id=1 小市值 | code_id=2 龙二 | code_id=3 价值 | code_id=4 龙头 | code_id=5 趋势龙头 | code_id=6 趋势 | code_id=7 人气 | code_id=8 趋势人气 | code_id=9 盘面 | code_id=10 急跌
     * code_id=1 Small market value code_id=2 Long code_id=3 Value code_id=4 Long head code_id=5 trend long head code_id=6 trend code_id=7 popularity code_id=8 trend popularity code_id=9 plane code_id=10 sharp drop
     * [sortParams]
     * */
    fun requestLimitUpQueueNPool(
        tradeDay: String? = null,
        limitUpCondition: String,
        sortParams: SortParams,
        type: String? = null,
        blockNames: List<String>? = null,
        listener: Updatable<LimitUpQueue>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = LimitUpQueueNPoolsReq(
                url,
                reqId,
                tradeDay,
                limitUpCondition,
                sortParams,
                type,
                blockNames
            ),
            listener = listener,
            retryCount = retryCount,
            doAgain = {
                requestLimitUpQueueNPool(
                    tradeDay,
                    limitUpCondition,
                    sortParams,
                    type,
                    blockNames,
                    listener,
                    it
                )
            },
            tClass = { LimitUpQueueNPoolsClass() }
        )
    }

    /**
     * 涨停解析-题材（今日）
     * 每次推送数据都是最新交易日数据
     * Limit-up analysis-theme (today)
     * Each push data is the latest trading day data
     * [tradeDay] 交易日（为空返回最近一个交易日）
     * */
    fun requestLimitUpReasonBlock(
        tradeDay: String? = null,
        listener: Updatable<LimitUpReasonBlock>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = LimitUpReasonBlocksReq(url, reqId, tradeDay),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestLimitUpReasonBlock(tradeDay, listener, it) },
            tClass = { LimitUpReasonBlocksClass() }
        )
    }

    /**
     * 涨停解析-市场（今日）
     * Limit-up analysis-market (today)
     * [tradeDay] 交易日（为空返回最近一个交易日）
     * */
    fun requestLimitUpReasonMarket(
        tradeDay: String? = null,
        listener: Updatable<LimitUpReasonMarket>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = LimitUpReasonMarketsReq(url, reqId, tradeDay),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestLimitUpReasonMarket(tradeDay, listener, it) },
            tClass = { LimitUpReasonMarketsClass() }
        )
    }

    /**
     * 涨停解析-题材下个股（今日）
     * Limit-up analysis - individual stocks under theme (today)
     * */
    fun requestLimitUpReasonStock(
        tradeDay: String? = null,
        blockId: Int,
        listener: Updatable<LimitUpReasonStock>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = LimitUpReasonStocksReq(url, reqId, tradeDay, blockId),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestLimitUpReasonStock(tradeDay, blockId, listener, it) },
            tClass = { LimitUpReasonStocksClass() }
        )
    }

    /**
     * 涨停搜索
     * Limit-up search
     * [limit] 限制 Restriction
     * [markets] 市场 Market
     * [blocks] 板块 Block
     * */
    fun requestLimitUpSearch(
        code: String,
        limit: Int = 10,
        markets: List<Int>,
        blocks: List<Int>,
        listener: Updatable<LimitUpSearch>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = LimitUpSearchReq(url, reqId, code, limit, markets, blocks),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestLimitUpSearch(code, limit, markets, blocks, listener, it) },
            tClass = { LimitUpSearchClass() }
        )
    }

    /**
     * 亏钱效应、地天板、天地板、连跌数、ST指数、A股指数一次搞定（上证新增）
     * */
    fun requestLossEffect(
        tradeDay: String? = null,
        listener: Updatable<LossEffect>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = LossEffectReq(url, reqId, tradeDay),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestLossEffect(tradeDay, listener, it) },
            tClass = { LossEffectClass() }
        )
    }

    /**
     * 这个接口基本上与现在的成交额是等价的，当SW这个字段不为1的时候，基本上是与分时图中的整个市场的成交额完全等价。
     * aim 需要对应cid的分时线图的，必须放在最后一位
     * */
    fun requestMarketAmount(
        aim: String,
        lastTradeDay: String? = null,
        count: Int = 100,
        listener: Updatable<MarketAmount>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        // Per the doc comment, aim must have the entry matching the cid of the time-share chart
        // placed last.
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = MarketAmountReq(url, reqId, aim, lastTradeDay, count),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestMarketAmount(aim, lastTradeDay, count, listener, it) },
            tClass = { MarketAmountClass() }
        )
    }

    /**
     * 赚钱效应
     * Profiteering effect
     * */
    fun requestProfitEffect(
        firstDay: String? = null,
        lastDay: String? = null,
        sortParams: SortParams,
        listener: Updatable<ProfitEffect>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = ProfitEffectReq(url, reqId, firstDay, lastDay, sortParams),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestProfitEffect(firstDay, lastDay, sortParams, listener, it) },
            tClass = { ProfitEffectClass() }
        )
    }

    /**
     * 上证情绪周期（上证数据）
     * Sentiment cycle of SSE (SSE data)
     * [tradeDay] 交易日（为空返回最新交易日）
     * */
    fun requestShMarketLiveChart(
        tradeDay: String? = null,
        needRiseRateLevel: Boolean = true,
        listener: Updatable<ShMarketLiveChart>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = ShMarketLiveChartReq(url, reqId, tradeDay, needRiseRateLevel),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestShMarketLiveChart(tradeDay, needRiseRateLevel, listener, it) },
            tClass = { ShMarketLiveChartClass() }
        )
    }

    /**
     * 排序服务
     * [fields] 请求fields Request fields
     * [markets] 市场 Market
     * [sortParams] 排序参数 Sort parameters
     * */
    fun requestSortServiceForLimitUpPool(
        fields: MutableList<String>,
        markets: IntArray,
        sortParams: SortParams,
        listener: Updatable<LimitUpPool>,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        // The same class is sent inside the request and returned as the response class. The
        // server-side result and the parsing type therefore always name one class.
        val respClass = SortServiceLimitUpPoolResp::class.java
        requestImpl(
            reqId = reqId,
            req = SortServiceReq(
                url,
                reqId,
                respClass,
                fields,
                markets,
                sortParams
            ),
            listener = listener,
            retryCount = retryCount,
            tClass = { respClass },
            doAgain = { requestSortServiceForLimitUpPool(fields, markets, sortParams, listener, it) }
        )
    }

    /**
     * 排序服务
     * [fields] 请求fields Request fields
     * [markets] 市场 Market
     * [sortParams] 排序参数 Sort parameters
     * */
    fun requestSortServiceForLimitUpQueueStock(
        fields: MutableList<String>,
        markets: IntArray,
        sortParams: SortParams,
        listener: Updatable<LimitUpQueueStock>,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        // As above, a single class object serves as both the requested type and the type the
        // response is parsed into.
        val respClass = SortServiceLimitUpQueueStockResp::class.java
        requestImpl(
            reqId = reqId,
            req = SortServiceReq(
                url,
                reqId,
                respClass,
                fields,
                markets,
                sortParams
            ),
            listener = listener,
            retryCount = retryCount,
            tClass = { respClass },
            doAgain = {
                requestSortServiceForLimitUpQueueStock(
                    fields,
                    markets,
                    sortParams,
                    listener,
                    it
                )
            }
        )
    }

    fun requestSymbolQuotation(
        fields: List<Field>, //输出项
        stock: List<SimpleStock>, //个股列表,个股主要用来调研
        listener: Updatable<Quotation>? = null
    ) {
        // This is a pass-through to the client with no retry or error path of its own.
        client?.requestSymbolQuotation(fields, stock, listener)
    }

    /**
     * 排序
     * */
    fun requestSymbolRanking(
        fields: List<Field>, //输出项
        stocks: List<SimpleStock>, //个股列表
        sortParams: net.valvarex.quote.sdk.SortParams,//排序项
        listener: Updatable<Quotation>? = null
    ) {
        // This overload takes SDK Field outputs and yields Quotation. The one below taking string
        // fields yields DhQuotation.
        client?.requestSymbolRanking(fields, stocks, sortParams, listener)
    }

    /**
     * 排序
     * */
    fun requestSymbolRankingByBlock(
        fields: List<Field>,
        blocks: Array<String>,//板块、指数
        sortParams: net.valvarex.quote.sdk.SortParams,
        listener: Updatable<Quotation>? = null
    ) {
        // Blocks are passed as an array of ids covering blocks and indexes, without conversion.
        client?.requestSymbolRankingByBlock(fields, blocks, sortParams, listener)
    }

    /**
     * 排序（集合竞价专用）
     * */
    fun requestSymbolRankingByMarket(
        fields: List<Field>,
        markets: IntArray,
        sortParams: net.valvarex.quote.sdk.SortParams,
        listener: Updatable<Quotation>? = null
    ) {
        // Per the doc comment, this ranking is meant for the call auction.
        client?.requestSymbolRankingByMarket(fields, markets, sortParams, listener)
    }

    /**
     * 系列-涨停跌停数-连板数
     * Series-Limited to limit-up-continuous number of boards
     *
     * [tradeDay] 交易日（为空返回最近一个交易日）
     * Disable: 0=所有以下 | code_id=1 小市值 | code_id=2 龙二 | code_id=3 价值 | code_id=4 龙头 | code_id=5 趋势龙头 | code_id=6 趋势 | code_id=7 人气 | code_id=8 趋势人气 | code_id=9 盘面 | code_id=10 急跌
     * code_id=1 Small market value code_id=2 Long code_id=3 Value code_id=4 Long head code_id=5 trend long head code_id=6 trend code_id=7 popularity code_id=8 trend popularity code_id=9 plane code_id=10 sharp drop
     * [need3DayRiseRate] 近三天所需，传回不选中则为false
     * [sortParams]
     * */
    fun requestTodayHotspot(
        tradeDay: String? = null,
        need3DayRiseRate: Boolean = true,
        sortParams: SortParams,
        inputSortDataList: List<TodayHotspotReq.InputSortData>? = null,
        listener: Updatable<TodayHotspot>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        // A null inputSortDataList is passed through as is.
        requestImpl(
            reqId = reqId,
            req = TodayHotspotReq(
                url,
                reqId,
                tradeDay,
                need3DayRiseRate,
                sortParams,
                inputSortDataList
            ),
            listener = listener,
            retryCount = retryCount,
            doAgain = {
                requestTodayHotspot(
                    tradeDay,
                    need3DayRiseRate,
                    sortParams,
                    inputSortDataList,
                    listener,
                    it
                )
            },
            tClass = { TodayHotspotClassProvider() }
        )
    }

    /**
     * 获取交易日期列表
     * Get list of trading dates
     * */
    fun requestTradeDays(
        firstDay: String? = null,
        lastDay: String? = null,
        listener: Updatable<String>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = TradeDayReq(url, reqId, firstDay, lastDay),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestTradeDays(firstDay, lastDay, listener, it) },
            tClass = { TradeDayClassProvider() }
        )
    }

    /**
     * 系列-涨停跌停数-昨日连板
     * Series-Limited to limit-up-yesterday's chain
     *
     * [tradeDay] 交易日（为空返回最近一个交易日）
     * Disable: 0=所有以下 | code_id=1 小市值 | code_id=2 龙二 | code_id=3 价值 | code_id=4 龙头 | code_id=5 趋势龙头 | code_id=6 趋势 | code_id=7 人气 | code_id=8 趋势人气 | code_id=9 盘面 | code_id=10 急跌
     * code_id=1 Small market value code_id=2 Long code_id=3 Value code_id=4 Long head code_id=5 trend long head code_id=6 trend code_id=7 popularity code_id=8 trend popularity code_id=9 plane code_id=10 sharp drop
     * [sortParams]
     * */
    fun requestYesterdayContinuousPromotionPool(
        tradeDay: String? = null,
        sortParams: SortParams,
        listener: Updatable<YesterdayLimitUpPool>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = YesterdayContinuousPromotionPoolReq(url, reqId, tradeDay, sortParams),
            listener = listener,
            retryCount = retryCount,
            doAgain = {
                requestYesterdayContinuousPromotionPool(
                    tradeDay,
                    sortParams,
                    listener,
                    it
                )
            },
            tClass = { YesterdayContinuousPromotionPoolClassProvider() }
        )
    }

    /**
     * 系列-涨停跌停数-昨日涨停
     * Series-Limited to limit-up-yesterday's limit-up
     *
     * [tradeDay] 交易日（为空返回最近一个交易日）
     * Disable: 0=所有以下 | code_id=1 小市值 | code_id=2 龙二 | code_id=3 价值 | code_id=4 龙头 | code_id=5 趋势龙头 | code_id=6 趋势 | code_id=7 人气 | code_id=8 趋势人气 | code_id=9 盘面 | code_id=10 急跌
     * code_id=1 Small market value code_id=2 Long code_id=3 Value code_id=4 Long head code_id=5 trend long head code_id=6 trend code_id=7 popularity code_id=8 trend popularity code_id=9 plane code_id=10 sharp drop
     * [sortParams]
     * */
    fun requestYesterdayLimitUp(
        tradeDay: String? = null,
        sortParams: SortParams,
        listener: Updatable<YesterdayLimitUpPool>? = null,
        retryCount: Int = RETRY_COUNT
    ) {
        val reqId = getReqId()
        requestImpl(
            reqId = reqId,
            req = YesterdayLimitUpPoolReq(url, reqId, tradeDay, sortParams),
            listener = listener,
            retryCount = retryCount,
            doAgain = { requestYesterdayLimitUp(tradeDay, sortParams, listener, it) },
            tClass = { YesterdayLimitUpPoolClassProvider() }
        )
    }

    fun requestConstituentStockRanking(
        fields: MutableList<String>, //输出项
        stock: SimpleStock,//板块、指数
        sortField: String,
        sortParams: net.valvarex.quote.sdk.SortParams,//排序项
        listener: Updatable<DhQuotation>? = null
    ) {
        // The Dh overloads parse into DhQuoteSnapshotsResp and turn it into DhQuotation through
        // the given adapter. They are told apart from the Field-based overloads by the
        // MutableList<String> fields and the extra sortField.
        client?.requestConstituentStockRanking(
            fields, stock, sortField, sortParams,
            DhQuoteSnapshotsResp::class.java, { ConstituentStockRankingTransfer().transfer(it!!) }, listener
        )
    }

    fun requestSymbolRanking(
        fields: MutableList<String>, //输出项
        stocks: List<SimpleStock>, //个股列表
        sortField: String,
        sortParams: net.valvarex.quote.sdk.SortParams,
        listener: Updatable<DhQuotation>? = null
    ) {
        // This has the same parsing pair as the constituent ranking but uses its own adapter from
        // symbolRankingAdapter().
        client?.requestSymbolRanking(
            fields, stocks, sortField, sortParams,
            DhQuoteSnapshotsResp::class.java, { SymbolRankingTransfer().transfer(it!!) }, listener
        )
    }

    fun requestSymbolRankingByBlock(
        fields: MutableList<String>,
        blocks: Array<String>,//板块、指数
        sortField: String,
        sortParams: net.valvarex.quote.sdk.SortParams,
        listener: Updatable<DhQuotation>? = null
    ) {
        // This uses the block-specific adapter. The parse class is the same DhQuoteSnapshotsResp.
        client?.requestSymbolRankingByBlock(
            fields, blocks, sortField, sortParams,
            DhQuoteSnapshotsResp::class.java, { SymbolRankingByBlockTransfer().transfer(it!!) }, listener
        )
    }

    /**
     * 把连接关闭和错误转给监听者；连接关闭只在没有剩余重试次数时才上报。
     * Forwards closes and errors to the listener; a close is only reported once no retries are left.
     * */
    internal abstract class ApiResponseOnceAdapter<T : DZResponse>(
        reqId: String?,
        open val listener: Updatable<*>?
    ) : DZResponseOnceAdapter<T>(reqId) {
        /**
         * This stays 0 unless setRetryCount is called, and then every close is reported.
         */
        private var retryCount = 0

        /**
         * This must be set before the request is sent, because onClose reads it on the response
         * thread.
         */
        fun setRetryCount(retryCount: Int) {
            this.retryCount = retryCount
        }

        override fun onClose(reason: String?, code: Int, message: String?) {
            super.onClose(reason, code, message)
            // A close with retries left stays silent because requestImpl re-sends. For example,
            // with count 1 the first close is silent and the second, with count 0, reports.
            if (retryCount <= 0) {
                // Closes and errors both use -221216, so listeners tell them apart only by the
                // message text, which here carries the close code.
                listener?.onUpdateError(-221216, "code=$code, msg=$message")
            }
        }

        override fun onError(message: String?, e: Exception?) {
            super.onError(message, e)
            // Errors are reported every time, whatever the retry count, and this path never
            // re-sends. The message falls back from message to the exception text to a fixed
            // string.
            listener?.onUpdateError(-221216, message ?: e?.toString() ?: "response error")
        }
    }
}
