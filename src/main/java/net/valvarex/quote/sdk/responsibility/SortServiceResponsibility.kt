/*
 * Builds sort-service snapshot requests for quotes and sends each one through the inherited
 * client. The public overloads that take Field lists go to private builders. These turn fields,
 * sort settings and a target (one index stock, blocks, markets or a stock list) into a DZIndexReq,
 * and map each item of the DZIndexResp to a Quotation or an IndexUpDown. The generic overloads
 * take raw field names, a response class and a transform, and all pass through one builder that
 * picks the target and sends a DZSortServiceReq. Every builder also hands the client a lambda that
 * rebuilds and resends the same request with the retry count the client supplies.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.DZRequest
import dz.app.quote.DZTResponse
import dz.app.quote.model.DZQuoteDataSortReq
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.entity.IndexUpDown
import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.quote.sdk.extra.DZIndexReq
import net.valvarex.quote.sdk.extra.DZIndexResp
import net.valvarex.quote.sdk.extra.DZSortServiceReq
import unnamed.AppLogger

/**
 * As a singleton, every caller shares the url, client and request-id source inherited from
 * AbstractResponsibility.
 */
object SortServiceResponsibility : AbstractResponsibility(){

    /**
     * Sorts the constituents of one index stock, and the listener receives Quotation items built
     * from the DZIndexResp.
     */
    fun requestConstituentStockRanking(fields: List<Field>?,
                                        stock: SimpleStock,
                                        sortParams: SortParams,
                                        listener: Updatable<Quotation>?) {

        requestConstituentStockRankingImpl(fields,stock,sortParams,listener)
    }

    fun requestSymbolQuotation(fields: List<Field>?, stocks: List<SimpleStock>, listener: Updatable<Quotation>? = null){
        // Asks for the given stocks with no sort field, ascending, from offset 0, with a count
        // equal to the list size, so one page holds every stock. For 3 stocks the count is 3.
        requestSymbolRankingImpl(fields,stocks, SortParams(null,false,0,stocks.size),listener)
    }

    fun requestSymbolRanking(fields: List<Field>?, stocks: List<SimpleStock>, sortParams: SortParams?, listener: Updatable<Quotation>?) {
        // A null sortParams gets the same unsorted, full-list default as requestSymbolQuotation.
        val params = sortParams ?: SortParams(null,false,0,stocks.size)
        requestSymbolRankingImpl(fields,stocks,params,listener)
    }

    fun requestSymbolRankingByBlock(fields: List<Field>?, blocks: Array<String>, sortParams: SortParams, listener: Updatable<Quotation>? = null) {
        requestSymbolRankingByBlockImpl(fields,blocks,sortParams,listener)
    }

    fun requestSymbolRankingByMarket(fields: List<Field>?, markets: IntArray, sortParams: SortParams, listener: Updatable<Quotation>? = null) {
        requestSymbolRankingByMarketImpl(fields,markets,sortParams,listener)
    }

    fun requestUpDownStatistic(fields: List<Field>? = null, stocks: List<SimpleStock>? = null, sortParams: SortParams? = null, listener: Updatable<IndexUpDown>?) {
        // The default sorts by Field.up ascending from offset 0 with a count of 100000. A null
        // field list becomes a one-element list holding Field.indexUpDownFields. A null stocks
        // list is passed on as is and results in an empty stock list in the request.
        val params = sortParams ?: SortParams(Field.up,false,0,100000)
        requestUpDownStatisticImpl(fields ?: mutableListOf(Field.indexUpDownFields),stocks,params,listener)
    }

    fun <R : DZTResponse<S>, S,T>requestConstituentStockRanking(fields: MutableList<String>?, stock: SimpleStock, sortField: String?, sortParams: SortParams, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) {
        // Each generic overload below fills exactly one target argument of
        // requestSortServiceStockListImpl and leaves the others null, so its selection order never
        // has to break a tie.
        requestSortServiceStockListImpl(fields,null,null,null,stock,sortField,sortParams,responseClass,modelTransfer,listener)
    }

    fun <R : DZTResponse<S>,S,T> requestSymbolRankingByBlock(fields: MutableList<String>?, blocks: Array<String>, sortField: String?, sortParams: SortParams, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) {
        requestSortServiceStockListImpl(fields,null,blocks,null,null,sortField,sortParams,responseClass,modelTransfer,listener)
    }

    fun <R : DZTResponse<S>,S,T> requestSymbolRankingByMarket(fields: MutableList<String>?, markets: IntArray, sortField: String?, sortParams: SortParams, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) {
        requestSortServiceStockListImpl(fields,markets,null,null,null,sortField,sortParams,responseClass,modelTransfer,listener)
    }

    fun <R : DZTResponse<S>,S,T> requestSymbolQuotation(fields: MutableList<String>?, stocks: List<SimpleStock>, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) {
        // Passes a non-null sortField, which the builder's Elvis keeps as is instead of reading
        // sortParams.sortField.
        requestSortServiceStockListImpl(fields,null,null,stocks,null,"",SortParams(null,false,0,stocks.size),responseClass,modelTransfer,listener)
    }

    fun <R : DZTResponse<S>,S,T> requestSymbolRanking(fields: MutableList<String>?, stocks: List<SimpleStock>, sortField: String?, sortParams: SortParams?, responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?) {
        // Unlike the Field-based variant, a null sortParams is replaced inline with the unsorted
        // default sized to the stock list.
        requestSortServiceStockListImpl(fields,null,null,stocks,null,sortField, sortParams ?:SortParams(null,false,0,stocks.size) ,responseClass,modelTransfer,listener)
    }

    //指数成分股排序快照[排序服务]
    private fun requestConstituentStockRankingImpl(fields: List<Field>?, stock: SimpleStock, sortParams: SortParams,
                                                   listener: Updatable<Quotation>?,retryCount: Int = 1) {

        // Field names are collected in the order checkFastFieldBy returns them. If it returns
        // null, the request goes out with an empty field list.
        val flds = mutableListOf<String>()

        // desc true maps to 1 and false to 0, and a null sortField sends a null sort field name.
        // Every builder below uses this same mapping.
        val params = DZQuoteDataSortReq.DZSortParams(sortParams.sortField?.field, sortParams.begin, sortParams.count, if (sortParams.desc) 1 else 0)

        val stockParams = DZRequest.DZStockParams(stock.exchangeId,stock.code)

        checkFastFieldBy(fields)?.forEach { fld ->
            flds.add(fld.field)
        }

        // reqId is read once, so the id in the request body matches the id given to the client.
        val requestId = reqId

        // The final true marks this as the constituent request for a single index. The stock-list
        // builders pass false to the same constructor.
        val req = DZIndexReq(url, requestId, flds, arrayListOf(stockParams), params, true)

        // If client is null, nothing is sent and the listener is never called. The last lambda
        // calls this builder again with the retry count the client passes, keeping the same
        // fields, stock, sort settings and listener.
        client?.requestTransferPackaging(requestId, "指数成分股排序快照[排序服务]", req, listener,retryCount,DZIndexResp::class.java,
                { dz -> Quotation(dz) },
                { requestConstituentStockRankingImpl(fields, stock, sortParams, listener, it) })

    }

    /**
     * Maps a finished request onto the listener. A non-OK errorId is reported as it is, while OK
     * with an empty dataset is reported as REQUEST_EXCEPTION; for example, errorId OK with zero
     * rows gives onError(REQUEST_EXCEPTION, ...). Data reaches onUpdate only when the listener's
     * isAvailable is true; otherwise it is dropped without any call.
     */
    private class ConstituentStockRankingCallback(val fields: List<Field>?, val stock: SimpleStock, val sortParams: SortParams, val listener: Updatable<Quotation>?) : ((Int, ArrayList<Quotation>?, Any) -> Unit) {

        override fun invoke(errorId: Int, modelList: ArrayList<Quotation>?, params: Any) {
            // The cast throws ClassCastException if params is not a DZIndexResp.
            val model = params as DZIndexResp

            if (errorId != DZErrorId.REQUEST_OK || model == null||model.dataset.isEmpty()){
                listener?.onError(if (errorId != DZErrorId.REQUEST_OK) errorId else DZErrorId.REQUEST_EXCEPTION,"指数成分股排序快照[排序服务]请求异常")
            } else {
                if (listener?.isAvailable == true){
                    listener.onUpdate(modelList)
                }
            }
        }
    }

    //板块排序服务快照
    private fun requestSymbolRankingByBlockImpl(fields: List<Field>?, blocks: Array<String>, sortParams: SortParams, listener: Updatable<Quotation>? = null,retryCount: Int = 1) {

        val flds = mutableListOf<String>()

        val params = DZQuoteDataSortReq.DZSortParams(sortParams.sortField?.field, sortParams.begin, sortParams.count, if (sortParams.desc) 1 else 0)

        checkFastFieldBy(fields)?.forEach { fld ->
            flds.add(fld.field)
        }

        val requestId = reqId

        // The blocks go straight into the request, and this constructor takes no stock list or
        // constituent flag.
        val req = DZIndexReq(url, requestId, flds, params,blocks)

        client?.requestTransferPackaging(requestId, "板块排序快照[排序服务]", req, listener,retryCount,DZIndexResp::class.java,
                { dz -> Quotation(dz) },
                { requestSymbolRankingByBlockImpl(fields, blocks, sortParams, listener, it) })
    }

    /**
     * Follows the same error and availability rules as ConstituentStockRankingCallback, with the
     * block message.
     */
    private  class SymbolRankingByBlockCallback(val fields: List<Field>?, val blocks: Array<String>, val sortParams: SortParams, val listener: Updatable<Quotation>?) : ((Int, ArrayList<Quotation>?, Any) -> Unit) {

        override fun invoke(errorId: Int, modelList: ArrayList<Quotation>?, params: Any) {
            val model = params as DZIndexResp

            if (errorId != DZErrorId.REQUEST_OK || model == null||model.dataset.isEmpty()){
                listener?.onError(if (errorId != DZErrorId.REQUEST_OK) errorId else DZErrorId.REQUEST_EXCEPTION,"板块排序快照[排序服务]请求异常")
            } else {
                if (listener?.isAvailable == true){
                    listener.onUpdate(modelList)
                }
            }
        }
    }

    //市场排序服务快照
    private fun requestSymbolRankingByMarketImpl(fields: List<Field>?, markets: IntArray, sortParams: SortParams, listener: Updatable<Quotation>? = null,retryCount: Int = 1) {

        val flds = mutableListOf<String>()

        val params = DZQuoteDataSortReq.DZSortParams(sortParams.sortField?.field, sortParams.begin, sortParams.count, if (sortParams.desc) 1 else 0)

        checkFastFieldBy(fields)?.forEach { fld ->
            flds.add(fld.field)
        }

        val requestId = reqId

        // Because markets is an IntArray, Kotlin picks the market constructor of DZIndexReq rather
        // than the one taking Array<String>.
        val req = DZIndexReq( url,requestId, flds, params, markets)

        client?.requestTransferPackaging(requestId, "市场排序快照[排序服务]", req, listener,retryCount,DZIndexResp::class.java,
                { dz -> Quotation(dz) },
                { requestSymbolRankingByMarketImpl(fields, markets, sortParams, listener, it) })
    }

    /**
     * Follows the same rules as the other callbacks, reporting the market message.
     */
    private class SymbolRankingByMarketCallback(val fields: List<Field>?, val markets: IntArray, val sortParams: SortParams, val listener: Updatable<Quotation>?)
        : ((Int, ArrayList<Quotation>?, Any) -> Unit) {

        override fun invoke(errorId: Int, modelList: ArrayList<Quotation>?, params: Any) {
            val model = params as DZIndexResp

            if (errorId != DZErrorId.REQUEST_OK || model == null||model.dataset.isEmpty()){
                listener?.onError(if (errorId != DZErrorId.REQUEST_OK) errorId else DZErrorId.REQUEST_EXCEPTION,"市场排序快照[排序服务]请求异常")
            } else {
                if (listener?.isAvailable == true){
                    listener.onUpdate(modelList)
                }
            }
        }
    }

    //商品排序服务快照
    private fun requestSymbolRankingImpl(fields: List<Field>?, stocks: List<SimpleStock>, sortParams: SortParams, listener: Updatable<Quotation>?,retryCount: Int = 1) {
        // Unlike requestUpDownStatisticImpl, this builder uses each stock's exchangeId directly.
        val flds = mutableListOf<String>()

        val stockParams = mutableListOf<DZRequest.DZStockParams>()
        // The stock order in the request follows the input list, and an empty list sends an empty
        // stock list.
        stocks.forEach { stock ->
            stockParams.add(DZRequest.DZStockParams(stock.exchangeId,stock.code))
        }

        val params = DZQuoteDataSortReq.DZSortParams(sortParams.sortField?.field, sortParams.begin, sortParams.count, if (sortParams.desc) 1 else 0)

        checkFastFieldBy(fields)?.forEach { fld ->
            flds.add(fld.field)
        }

        val requestId = reqId

        val req = DZIndexReq(url, requestId, flds, stockParams, params,false)

        // Each DZIndexResp item becomes a Quotation, and the retry lambda resends the same stock
        // list and sort settings.
        client?.requestTransferPackaging(requestId, "商品快照[排序服务]",req, listener,retryCount,DZIndexResp::class.java,
                { Quotation(it) },
                { requestSymbolRankingImpl(fields, stocks, sortParams, listener, it) })
    }

    /**
     * Follows the same rules. The constructor parameters are only stored as fields and do not
     * affect invoke.
     */
    private class SymbolRankingCallback(val fields: List<Field>?, val stocks: List<SimpleStock>, val sortParams: SortParams, val listener: Updatable<Quotation>?) : ((Int, ArrayList<Quotation>?, Any) -> Unit) {

        override fun invoke(errorId: Int, modelList: ArrayList<Quotation>?, params: Any) {
            val model = params as DZIndexResp

            if (errorId != DZErrorId.REQUEST_OK || model == null||model.dataset.isEmpty()){
                listener?.onError(if (errorId != DZErrorId.REQUEST_OK) errorId else DZErrorId.REQUEST_EXCEPTION,"商品快照[排序服务]请求异常")
            } else {
                if (listener?.isAvailable == true){
                    listener.onUpdate(modelList)
                }
            }
        }
    }

    //涨跌家数
    private fun requestUpDownStatisticImpl(fields: List<Field>?, stocks: List<SimpleStock>?, sortParams: SortParams, listener: Updatable<IndexUpDown>?,retryCount: Int = 1) {

        // Builds the up/down count request for the given stocks and maps each result item to
        // IndexUpDown.
        val flds = mutableListOf<String>()

        checkFastFieldBy(fields)?.forEach { fld ->
            flds.add(fld.field)
        }

        // The exchange id comes from marketId through Utils.getExchangeIdBy instead of being read
        // from exchangeId.
        val stockParams = mutableListOf<DZRequest.DZStockParams>()

        stocks?.forEach { stock ->
            stockParams.add(DZRequest.DZStockParams(Utils.getExchangeIdBy(stock.marketId), stock.code))
        }

        val params = DZQuoteDataSortReq.DZSortParams(sortParams.sortField?.field, sortParams.begin, sortParams.count, if (sortParams.desc) 1 else 0)

        val requestId = reqId

        // false marks this as a plain stock-list request, as in requestSymbolRankingImpl.
        val req = DZIndexReq(url, requestId, flds, stockParams,params,false)

        client?.requestTransferPackaging(requestId, "涨跌家数[排序服务]",req, listener,retryCount,DZIndexResp::class.java,
                { IndexUpDown(it) },
                { requestUpDownStatisticImpl(fields, stocks, sortParams, listener, it) })
    }

    /**
     * Follows the same error and availability rules as the Quotation callbacks, but the listener
     * receives IndexUpDown items.
     */
    private class UpDownStatisticCallback(val fields: List<Field>?, val stocks: List<SimpleStock>?, val sortParams: SortParams, val listener: Updatable<IndexUpDown>?) : ((Int, ArrayList<IndexUpDown>?, Any) -> Unit) {

        override fun invoke(errorId: Int, modelList: ArrayList<IndexUpDown>?, params: Any) {
            val model = params as DZIndexResp

            if (errorId != DZErrorId.REQUEST_OK || model == null||model.dataset.isEmpty()){
                listener?.onError(if (errorId != DZErrorId.REQUEST_OK) errorId else DZErrorId.REQUEST_EXCEPTION,"涨跌家数[排序服务]请求异常")
            } else {
                if (listener?.isAvailable == true){
                    listener.onUpdate(modelList)
                }
            }
        }
    }

    //排序服务扩展请求：依次按市场、板块、商品列表、指数成分股选择请求方式
    private fun <R : DZTResponse<S>, S, T> requestSortServiceStockListImpl(fields: MutableList<String>?,
                                                                           markets: IntArray?, blocks: Array<String>?, stocks: List<SimpleStock>?,
                                                                           stock: SimpleStock?, sortField: String?, sortParams: SortParams,
                                                                           responseClass: Class<R>, modelTransfer: ((S?) -> T), listener: Updatable<T>?,retryCount: Int = 1) {

        // A non-null sortField takes priority even when empty. Only null falls back to the name of
        // sortParams.sortField.
        val params = DZQuoteDataSortReq.DZSortParams(sortField ?: sortParams.sortField?.field, sortParams.begin, sortParams.count, if (sortParams.desc) 1 else 0)

        val requestId = reqId

        // Logs the response class name, and the same name is passed into each DZSortServiceReq
        // below.
        AppLogger.log("扩展resp=" + responseClass.name)

        var request: DZSortServiceReq? = null
        var cmdDesc = ""

        // Selection order is market, then block, then stock list, then single constituent stock.
        // Empty arrays and lists count as absent and fall through, so requestSymbolRankingByMarket
        // with an empty IntArray and no other input leaves request null. Nothing is then sent and
        // the listener receives onError with REQUEST_EXCEPTION.
        if (markets != null && markets.isNotEmpty()){
            request = DZSortServiceReq(url, requestId, fields, params, markets,responseClass.name)
            cmdDesc = "市场股票列表排序快照[排序服务]"

        } else if (blocks!= null && blocks.isNotEmpty()){
            request = DZSortServiceReq(url, requestId, fields, params, blocks,responseClass.name)
            cmdDesc = "板块排序快照[排序服务]"
        } else if (stocks != null && stocks.isNotEmpty()){
            val stockParams = mutableListOf<DZRequest.DZStockParams>()
            stocks.forEach {
                stockParams.add(DZRequest.DZStockParams(it.exchangeId,it.code))
            }
            // false here and true on the single-stock branch tell a plain stock list apart from an
            // index constituent request, matching the DZIndexReq flag.
            request = DZSortServiceReq(url, requestId, fields, stockParams, params, false,responseClass.name)
            cmdDesc = "商品快照[排序服务]"
        } else if (stock != null){
            // Wraps the single stock in a one-element list, so the constituent request uses the
            // same stock-list constructor shape with the flag set to true.
            val srkParams = mutableListOf(DZRequest.DZStockParams(stock.exchangeId,stock.code))
            request = DZSortServiceReq(url, requestId, fields, srkParams, params, true,responseClass.name)
            cmdDesc = "指数成分股排序快照[排序服务]"
        }
        if (request == null) {
            listener?.onError(DZErrorId.REQUEST_EXCEPTION, "[排序服务]请求异常")
            return
        }
        // The transform is wrapped in ModelTransferCallback before it reaches the client. The
        // retry lambda passes every original argument back, so a retry takes the same branch and
        // builds the same kind of request.
        request?.let { req ->

            client?.requestTransferPackaging(requestId, cmdDesc, req, listener,retryCount,responseClass,
                    ModelTransferCallback(modelTransfer),
                    { requestSortServiceStockListImpl(fields, markets, blocks, stocks, stock, sortField, sortParams, responseClass, modelTransfer, listener, it) })
        }
    }

    /**
     * Only forwards each call to the wrapped function, so the client receives a named callable
     * with the same signature.
     */
    private class ModelTransferCallback<S, T>(val modelTransfer: (S?) -> T) : ((S?) -> T) {

        override fun invoke(model: S?): T = modelTransfer(model)
    }

    /**
     * Unlike the DZIndexResp callbacks, this one decides on modelList itself. A null or empty list
     * with errorId OK is reported as REQUEST_EXCEPTION, and params is never cast. The other
     * constructor arguments are only stored and not read in invoke.
     */
    private class StockListCallback<R : DZTResponse<S>, S, T>(val fields: MutableList<String>?, val markets: IntArray?, val blocks: Array<String>?,
                                                             val stocks: List<SimpleStock>?, val stock: SimpleStock?, val sortField: String?,
                                                             val sortParams: SortParams, val responseClass: Class<R>,
                                                             val modelTransfer: (S?) -> T, val listener: Updatable<T>?) : ((Int, ArrayList<T>?, Any) -> Unit) {

        override fun invoke(errorId: Int, modelList: ArrayList<T>?, params: Any) {
            if (errorId != DZErrorId.REQUEST_OK || modelList == null || modelList.isEmpty()){
                listener?.onError(if (errorId != DZErrorId.REQUEST_OK) errorId else DZErrorId.REQUEST_EXCEPTION,"[排序服务]请求异常")
            } else {
                if (listener?.isAvailable == true){
                    listener.onUpdate(modelList)
                }
            }
        }
    }
}
