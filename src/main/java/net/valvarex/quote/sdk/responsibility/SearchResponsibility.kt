/*
 * Sends product search requests through the shared client. The three public variants differ only
 * in the derivative and option flags they pass to requestSearchingImpl. That method builds a
 * DZSearchReq, converts the DZSearchResp into SearchInfo and hands the listener to the client.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.model.DZSearchReq
import dz.app.quote.model.DZSearchResp
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.entity.SearchInfo

object SearchResponsibility : AbstractResponsibility() {

    /**
     * 执行商品搜索请求
     * @param content 搜索内容
     * @param markets  指定搜索市场的ID
     * @param blocks 指定分类或板块ID
     * @param limitCount 返回结果最大数量
     * @param listener 获取搜索结果时的回调监听
     * @param isDerivative 是否是搜索认购证牛熊证
     * @param isOption 是否是搜索期权
     * @param retryCount 重试次数
     */
    internal fun requestSearchingImpl(
        content: String,
        markets: IntArray?,
        blocks: IntArray?,
        limitCount: Int = 100,
        isDerivative: Boolean = false,
        isOption: Boolean = false,
        listener: Updatable<SearchInfo>? = null,
        retryCount: Int = 1,
    ) {
        // Read once into a local so the request body and the client call carry the same id.
        val reqId = reqId
        // The two booleans are sent as 1 or 0, and the field after limitCount is always 0 here.
        val req = DZSearchReq(url, reqId, limitCount, 0, content, markets, blocks, if (isDerivative) 1 else 0, if (isOption) 1 else 0)
        // When client is null, nothing is sent and the listener is never called. The handler
        // receives the full set of search arguments.
        client?.requestTransferPackaging(reqId, "商品搜索", req, listener, retryCount, DZSearchResp::class.java
        , {it-> SearchInfo(it) }, SearchingImplHandler(content, markets, blocks, limitCount, isDerivative, isOption, listener))
    }

    fun requestSearching(content: String,
                         markets: IntArray?,
                         blocks: IntArray?,
                         limitCount: Int = 100,
                         listener: Updatable<SearchInfo>? = null) {
        return requestSearchingImpl(content, markets, blocks, limitCount, false, false, listener)
    }

    fun requestSearchingForOption(
        content: String,
        markets: IntArray?,
        blocks: IntArray?,
        limitCount: Int = 100,
        listener: Updatable<SearchInfo>? = null
    ) {
        return requestSearchingImpl(content, markets, blocks, limitCount, false, true, listener)
    }

    fun requestSearchingForWarrantCbbc(
        content: String,
        markets: IntArray?,
        blocks: IntArray?,
        limitCount: Int = 100,
        listener: Updatable<SearchInfo>? = null
    ) {
        return requestSearchingImpl(content, markets, blocks, limitCount, true, false, listener)
    }

}
