/*
 * Builds plugin-interface quote requests and hands each one to the shared client; no result is
 * returned, and data reaches callers only through the Updatable listener. Each request method
 * reads reqId, url and client inherited from AbstractResponsibility and packs its arguments into a
 * matching Plugin*Req. It then passes that request, an empty Plugin*Resp, a label, the listener, a
 * retry count and a lambda to client.requestPluginPackaging. The lambda re-runs the same method
 * with the same arguments and retry count 0, except for tick statistics, which uses retryCount -
 * 1. Most query types come as an internal ...Impl that takes retryCount, plus a public wrapper
 * that starts it at 1. Four public entry points call Utils.checkFeatureOrThrow before anything is
 * built.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.DZRequest

import kotlin.ReplaceWith

import net.valvarex.quote.sdk.CapitalTickCycle
import net.valvarex.quote.sdk.HotStockType
import net.valvarex.quote.sdk.IndustryType
import net.valvarex.quote.sdk.PluginSortField
import net.valvarex.quote.sdk.PluginSortParams
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.SubjectType
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.quote.sdk.entity.BullishStockSubject
import net.valvarex.quote.sdk.entity.CapitalTickStatistics
import net.valvarex.quote.sdk.entity.CapitalTrend
import net.valvarex.quote.sdk.entity.HotStock
import net.valvarex.quote.sdk.entity.IndustryInfo
import net.valvarex.quote.sdk.entity.RaiseFallDistribution
import net.valvarex.quote.sdk.entity.TodayCapitalFlow
import net.valvarex.quote.sdk.entity.VolumeRateIndex
import net.valvarex.quote.sdk.extra.PluginBlockSortReq
import net.valvarex.quote.sdk.extra.PluginBlockSortResp
import net.valvarex.quote.sdk.extra.PluginBullishStockSubjectReq
import net.valvarex.quote.sdk.extra.PluginBullishStockSubjectResp
import net.valvarex.quote.sdk.extra.PluginCapitalTickStatisticsReq
import net.valvarex.quote.sdk.extra.PluginCapitalTickStatisticsResp
import net.valvarex.quote.sdk.extra.PluginCapitalTrendReq
import net.valvarex.quote.sdk.extra.PluginCapitalTrendResp
import net.valvarex.quote.sdk.extra.PluginHotStockReq
import net.valvarex.quote.sdk.extra.PluginHotStockResp
import net.valvarex.quote.sdk.extra.PluginQueryBlockByStockReq
import net.valvarex.quote.sdk.extra.PluginQueryBlockByStockResp
import net.valvarex.quote.sdk.extra.PluginQueryTrendIndexReq
import net.valvarex.quote.sdk.extra.PluginQueryTrendIndexResp
import net.valvarex.quote.sdk.extra.PluginRaiseFallReq
import net.valvarex.quote.sdk.extra.PluginRaiseFallResp
import net.valvarex.quote.sdk.extra.PluginTodayCapitalFlowReq
import net.valvarex.quote.sdk.extra.PluginTodayCapitalFlowResp

/*
 * 通过插件接口请求数据
 * */
object PluginResponsibility : AbstractResponsibility() {
    /**
     * 获取热门股票
     * @param ids 股票种类
     * @param count 请求的数量
     * @param listener 异步监听
     */
    fun requestHotStockList(
        ids: List<HotStockType>,
        count: Int,
        listener: Updatable<HotStock>? = null,
        retryCount: Int = 1
    ) {
        // The check runs before any request is built, so if it throws, nothing is sent and the
        // listener is never called. The retry lambda below re-enters this public method, so the
        // check runs again on that path.
        Utils.checkFeatureOrThrow()
        // The same Int goes into the request body and is also the first argument to the client,
        // which ties the request to its reply.
        val reqId = this.reqId.hashCode()
        val strBuilder = StringBuilder()
        // Joins the type values with commas and adds no trailing comma, so types a and b become
        // "a,b". A single id gives just its value, and an empty list gives an empty string.
        ids.forEachIndexed { index, k ->
            // 多个类别用逗号隔开
            strBuilder.append(k.type).append(if (index != ids.size - 1) "," else "")
        }
        val para = PluginHotStockReq(
            url,
            reqId,
            strBuilder.toString(),
            count
        )
        // Because of the safe call, a null client means nothing is sent and the listener never
        // fires. The lambda repeats the call with retryCount 0.
        client?.requestPluginPackaging(
            reqId,
            "热门股票",
            para,
            PluginHotStockResp(),
            listener,
            retryCount,
            { requestHotStockList(ids, count, listener, 0) }
        )
    }


    /**
     * 获取股票所属板块
     * @param stock 唯一标识一支股票
     * @param type 板块类别
     * @param level 板块级别
     * @param listener 异步监听
     */
    internal fun requestIndustryListByStockImpl(
        stock: SimpleStock,
        type: IndustryType = IndustryType.ALL,
        level: Int = 0,
        listener: Updatable<IndustryInfo>? = null,
        retryCount: Int
    ) {
        val reqId = this.reqId.hashCode()
        // A null stock code is sent as an empty string. The type is sent by its enum position, so
        // reordering IndustryType changes the value on the wire.
        val para = PluginQueryBlockByStockReq(
            url,
            reqId,
            stock.marketId,
            stock.code ?: "",
            type.ordinal,
            level
        )
        // The retry lambda re-enters the Impl method with retryCount 0, so it bypasses the public
        // wrapper.
        client?.requestPluginPackaging(
            reqId,
            "商品所属板块",
            para,
            PluginQueryBlockByStockResp(),
            listener,
            retryCount,
            { requestIndustryListByStockImpl(stock, type, level, listener, 0) }
        )
    }


    /**
     * 获取股票所属板块
     * @param stock 唯一标识一支股票
     * @param type 板块类别
     * @param level 板块级别
     * @param listener 异步监听
     */
    fun requestIndustryListByStock(
        stock: SimpleStock,
        type: IndustryType = IndustryType.ALL,
        level: Int = 0,
        listener: Updatable<IndustryInfo>? = null
    ) {
        // The public entry point always starts with a retry count of 1 and does not run the
        // feature check.
        requestIndustryListByStockImpl(
            stock,
            type,
            level,
            listener,
            1
        )
    }


    /**
     * 股票资金流向走势
     * @param stock 唯一标识一支股票
     * @param tradeDay 交易日期
     * @param listener 异步监听
     */
    internal fun requestCapitalTrendImpl(
        stock: SimpleStock,
        tradeDay: String? = null,
        listener: Updatable<CapitalTrend>? = null,
        retryCount: Int = 1
    ) {
        val reqId = this.reqId.hashCode()
        // Unlike the block queries, the code is passed to DZStockParams as-is, even when it is
        // null. A null tradeDay is also forwarded unchanged.
        val para = PluginCapitalTrendReq(
            url,
            reqId,
            DZRequest.DZStockParams(stock.marketId, stock.code),
            tradeDay
        )
        client?.requestPluginPackaging(
            reqId,
            "股票资金流向走势",
            para,
            PluginCapitalTrendResp(),
            listener,
            retryCount,
            { requestCapitalTrendImpl(stock, tradeDay, listener, 0) }
        )
    }

    /**
     * 股票资金流向走势
     * @param stock 唯一标识一支股票
     * @param tradeDay 交易日期
     * @param listener 异步监听
     */
    fun requestCapitalTrend(
        stock: SimpleStock,
        tradeDay: String? = null,
        listener: Updatable<CapitalTrend>? = null
    ) {
        // The check runs only on this public path. The retry lambda calls the Impl method
        // directly, so the check is not repeated on retry.
        Utils.checkFeatureOrThrow()
        requestCapitalTrendImpl(stock, tradeDay, listener, 1)
    }

    /**
     * 获取资金分笔统计
     * @param stock 唯一标识一支股票
     * @param capitalTickCycle 分笔周期
     * @param listener 异步监听
     */
    internal fun requestCapitalTickStatisticsImpl(
        stock: SimpleStock,
        capitalTickCycle: CapitalTickCycle = CapitalTickCycle.TODAY,
        listener: Updatable<CapitalTickStatistics>? = null,
        retryCount: Int = 1
    ) {
        val reqId = this.reqId.hashCode()
        // The cycle is sent as its dayCount, not as its enum value.
        val para = PluginCapitalTickStatisticsReq(
            url,
            reqId,
            DZRequest.DZStockParams(
                stock.marketId,
                stock.code
            ),
            capitalTickCycle.dayCount
        )
        // This is the only retry that decrements instead of resetting to 0. Starting from 1, the
        // retry gets 0; starting from 3, it gets 2, then 1, and so on.
        client?.requestPluginPackaging(
            reqId,
            "股票资金分笔统计（按周期）",
            para,
            PluginCapitalTickStatisticsResp(),
            listener,
            retryCount,
            { requestCapitalTickStatisticsImpl(stock, capitalTickCycle, listener, retryCount - 1) }
        )
    }


    /**
     * 获取资金分笔统计
     * @param stock 唯一标识一支股票
     * @param capitalTickCycle 分笔周期
     * @param listener 异步监听
     */
    fun requestCapitalTickStatistics(
        stock: SimpleStock,
        capitalTickCycle: CapitalTickCycle = CapitalTickCycle.TODAY,
        listener: Updatable<CapitalTickStatistics>? = null
    ) {
        // A starting value of 1 makes the decrementing retry behave like the others here: one
        // retry, carrying a count of 0.
        requestCapitalTickStatisticsImpl(
            stock,
            capitalTickCycle,
            listener,
            1
        )
    }


    /**
     * 获取今日股票资金流向
     * @param stock 唯一标识一支股票
     * @param listener 异步监听
     */
    internal fun requestTodayCapitalFlowImpl(
        stock: SimpleStock,
        listener: Updatable<TodayCapitalFlow>? = null,
        retryCount: Int = 1
    ) {
        // The stock is wrapped in DZStockParams with its code unchanged, even when it is null.
        val reqId = this.reqId.hashCode()
        val para = PluginTodayCapitalFlowReq(
            url,
            reqId,
            DZRequest.DZStockParams(stock.marketId, stock.code)
        )
        client?.requestPluginPackaging(
            reqId,
            "今日股票资金流向",
            para,
            PluginTodayCapitalFlowResp(),
            listener,
            retryCount,
            { requestTodayCapitalFlowImpl(stock, listener, 0) }
        )
    }


    /**
     * 获取今日股票资金流向
     * @param stock 唯一标识一支股票
     * @param listener 异步监听
     */
    fun requestTodayCapitalFlow(stock: SimpleStock, listener: Updatable<TodayCapitalFlow>? = null) {
        // Relies on the Impl default retryCount of 1, and does not run the feature check.
        requestTodayCapitalFlowImpl(stock, listener)
    }

    /**
     * 获取涨跌分布
     * @param stock 唯一标识一支股票
     * @param listener 异步监听
     */
    internal fun requestRaiseFallDistributionImpl(
        stock: SimpleStock,
        listener: Updatable<RaiseFallDistribution>? = null,
        retryCount: Int = 1
    ) {
        val reqId = this.reqId.hashCode()
        // A null code becomes an empty string. The two literal zeros are sent unchanged on every
        // call.
        val para = PluginRaiseFallReq(url, reqId, 0, stock.marketId, stock.code ?: "", 0)
        client?.requestPluginPackaging(
            reqId,
            "涨跌分布",
            para,
            PluginRaiseFallResp(),
            listener,
            retryCount,
            { requestRaiseFallDistributionImpl(stock, listener, 0) }
        )
    }

    /**
     * 获取涨跌分布
     * @param stock 唯一标识一支股票
     * @param listener 异步监听
     */
    fun requestRaiseFallDistribution(
        stock: SimpleStock,
        listener: Updatable<RaiseFallDistribution>? = null
    ) {
        // Uses the Impl default retryCount of 1.
        requestRaiseFallDistributionImpl(stock, listener)
    }


    /**
     * 获取普通商品分时指标数据
     * @param stock 唯一标识一支股票
     * @param listener 异步监听
     */
    @Deprecated(
        "插件接口不再使用，用s8行情的云指标(mf=108,sf=1)接口替代",
        ReplaceWith(
            "QuoteResponsibility.requestQueryVolumeRateIndex(stock, lastDay, count, listener)",
            "net.valvarex.quote.sdk.responsibility.QuoteResponsibility"
        )
    )
    fun requestQueryTrendIndex(
        stock: SimpleStock,
        listener: Updatable<VolumeRateIndex>? = null
    ) {
        // Still sends the plugin request while deprecated. The annotation only steers callers
        // toward the QuoteResponsibility method.
        requestQueryTrendIndexImpl(stock, listener)
    }

    /**
     * 获取普通商品分时指标数据
     * @param stock 唯一标识一支股票
     * @param listener 异步监听
     */
    internal fun requestQueryTrendIndexImpl(
        stock: SimpleStock,
        listener: Updatable<VolumeRateIndex>? = null,
        retryCount: Int = 1
    ) {
        val reqId = this.reqId.hashCode()
        // A null code becomes an empty string, as in the other block-style requests.
        val para = PluginQueryTrendIndexReq(url, reqId, stock.marketId, stock.code ?: "")
        client?.requestPluginPackaging(
            reqId,
            "普通商品分时指标数据",
            para,
            PluginQueryTrendIndexResp(),
            listener,
            retryCount,
            { requestQueryTrendIndexImpl(stock, listener, 0) }
        )
    }


    /**
     * 板块排行
     * [blockId] 板块id
     * [level] 级别
     * [sortType] 排序类别
     * [sortParams] 排序参数
     * [listener] 异步监听
     * */
    fun requestBlockSortList(
        blockId: Int = 76,
        level: Int = 0,
        sortType: Int = 201,
        sortField: PluginSortField = PluginSortField.UN_KNOW,
        sortParams: SortParams,
        listener: Updatable<BlockSort>? = null,
        retryCount: Int = 1
    ) {
        Utils.checkFeatureOrThrow()
        val reqId = this.reqId.hashCode()
        // A known sortField overrides the raw sortType. With UN_KNOW and the default sortType, 201
        // is sent; with any other field, its code is sent and sortType is ignored.
        val effectiveSortType = when (sortField) {
            PluginSortField.UN_KNOW -> {
                sortType
            }
            else -> {
                sortField.code
            }
        }
        // The desc flag is encoded as 1 or 0. begin and count are copied from sortParams as the
        // paging window.
        val para = PluginBlockSortReq(
            url,
            reqId,
            blockId,
            effectiveSortType,
            if (sortParams.desc) 1 else 0,
            level,
            sortParams.begin,
            sortParams.count
        )
        // The retry passes the original sortType and sortField, not effectiveSortType, so the same
        // override is computed again. Because the retry re-enters the public method, the feature
        // check also runs again.
        client?.requestPluginPackaging(
            reqId,
            "板块排行",
            para,
            PluginBlockSortResp(),
            listener,
            retryCount,
            { requestBlockSortList(blockId, level, sortType, sortField, sortParams, listener, 0) }
        )
    }

    /**
     * 题材排行
     * [date] 日期
     * [subjectType] 题材类别
     * [sortParams] 排序参数
     * [listener] 异步监听
     * */
    fun requestBullishStockSubjectList(
        date: Long = 0,
        subjectType: SubjectType = SubjectType.All,
        sortParams: PluginSortParams,
        listener: Updatable<BullishStockSubject>? = null,
        retryCount: Int = 1
    ) {
        // Runs before the request is built, both on the first call and when the retry lambda
        // re-enters this method.
        Utils.checkFeatureOrThrow()
        val reqId = this.reqId.hashCode()
        // The date, including its default of 0, is passed as-is. subjectType and sortParams go in
        // as whole objects rather than as separate fields.
        val para = PluginBullishStockSubjectReq(
            url,
            reqId,
            date,
            subjectType,
            sortParams
        )
        // The retry reuses the same date, subjectType and sortParams objects, with retryCount 0.
        client?.requestPluginPackaging(
            reqId,
            "牛股题材",
            para,
            PluginBullishStockSubjectResp(),
            listener,
            retryCount,
            { requestBullishStockSubjectList(date, subjectType, sortParams, listener, 0) }
        )
    }
}
