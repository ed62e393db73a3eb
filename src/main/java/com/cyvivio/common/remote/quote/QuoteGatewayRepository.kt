/*
 * Turns quote-screen queries into JSON POST bodies and sends them through the injected
 * QuoteGatewayApi, keeping network and parsing failures away from callers. Each public method
 * builds a request, mostly through QuoteRequests, wraps it with toRequestBody, and passes the API
 * call as a suspend lambda to one of three wrappers. callRaw turns any failure into null.
 * callPlugin turns a failure into a QuotePluginResult with status and msg set, and callLimitUpDown
 * does the same with code and msg on a QuoteLimitUpDownResult. All three rethrow
 * CancellationException so coroutine cancellation still propagates, and the class keeps no state
 * besides the API service.
 */
package com.cyvivio.common.remote.quote

import com.cyvivio.app.main.api.entity.DragonTigerStock
import com.cyvivio.app.main.api.entity.SectorBlock
import com.cyvivio.app.main.market.entity.IndexUpDownResult
import com.cyvivio.app.main.market.entity.QuoteS6Result
import com.cyvivio.app.main.market.entity.SymbolIncrement
import com.cyvivio.app.main.market.entity.SymbolResult
import com.cyvivio.app.main.market.entity.UpEvenDownData
import com.cyvivio.app.main.market.feature.entity.ChooseStockData
import com.cyvivio.app.main.market.feature.entity.CommodityMoneyFlow
import com.cyvivio.app.main.market.quotation.QuoteRequests
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.StockGroup
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.UpDownNum
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.entity.QuoteLimitUpDownResult
import com.cyvivio.common.remote.entity.QuotePluginResult
import dz.app.quote.DZRequest
import dz.app.quote.model.DZQuoteDataSortReq
import net.valvarex.quote.chart.entity.IndexParamsCacheData
import net.valvarex.quote.sdk.Field
import net.valvarex.quote.sdk.SortParams
import net.valvarex.quote.sdk.extra.DZIndexReq
import net.valvarex.quote.sdk.responsibility.SortServiceResponsibility
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.HttpException
import unnamed.Logger
import java.io.IOException
import java.net.MalformedURLException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class QuoteGatewayRepository(private val apiService: QuoteGatewayApi) {
    
    /**
     * Returns null on any failure; cancellation is rethrown.
     */
    suspend fun getFinanceData(
        simpleStock: SimpleStock
    ): QuoteS6Result<Finance>? {
        // Only the stock's marketId and code go into this request; no other SimpleStock field is
        // used.
        val request = QuoteRequests.buildSymbolInfoRequest(
            simpleStock.marketId,
            simpleStock.code
        )
        // On success callRaw returns the decoded QuoteS6Result unchanged, so a non-null result
        // says nothing about the server's own status; null means the call threw.
        return callRaw("请求单个个股的财务数据") {
            apiService.requestFinanceData(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getBlockRiseFallCount(
        blockIds: IntArray
    ): QuoteS6Result<List<UpDownNum>>? {
        // All ids in blockIds go into one request, so a single call covers every block.
        val request = QuoteRequests.buildBlockRequest(blockIds)
        return callRaw("请求板块的涨家数和跌家数【行情69】") {
            apiService.requestBlockUpDown(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getSymbolQuotes(
        symbolList: List<SimpleStock>
    ): QuoteS6Result<SymbolResult>? {
        val request = QuoteRequests.buildStockGroupRequest(
            StockGroup().apply {
                this.stocks = symbolList
                // sortOrder is fixed at 1 for every call; callers cannot choose it through this
                // method.
                this.sortOrder = 1
            }
        )
        return callRaw("请求商品行情(列表)【行情153】") {
            apiService.requestSymbolQuotation(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getIndexRiseFallCount(
        markets: IntArray
    ): QuoteS6Result<IndexUpDownResult>? {
        // Like the block query, all markets travel in one request and come back in one
        // IndexUpDownResult.
        val request = QuoteRequests.buildMarketListRequest(markets)
        return callRaw("请求指数市场的涨家数和跌家数【行情65】") {
            apiService.requestIndexUpDown(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getRiseFallNum(
        functionId: Int,
        isExchange: Long,
        simpleStock: SimpleStock
    ): QuotePluginResult<UpEvenDownData> {
        // functionId and isExchange are forwarded untouched with no checks here, so a bad value
        // only shows up as a failure status or in the server's reply.
        val request = QuoteRequests.buildTradeDetailRequest(
            functionId,
            isExchange,
            simpleStock
        )
        // Unlike the callRaw methods this never returns null: a failure comes back as a
        // QuotePluginResult whose status callPlugin has set, so callers must check status rather
        // than nullness.
        return callPlugin("获取涨家跌家数 1260") {
            apiService.requestRiseFallInf(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getSymbolRanking(
        fields: List<Field>,
        stocks: List<net.valvarex.quote.sdk.SimpleStock>,
        sortParams: SortParams
    ): QuoteLimitUpDownResult<Any> {
        // fields0 and stocks0 hold the plain forms the DZ request types take: field names as
        // strings, and exchangeId/code pairs.
        val fields0 = arrayListOf<String>()
        val stocks0 = arrayListOf<DZRequest.DZStockParams>()
        
        // One DZStockParams is added per input stock in the same order; an empty list gives an
        // empty stock list.
        stocks.forEach { item ->
            stocks0.add(
                DZRequest.DZStockParams(
                    item.exchangeId,
                    item.code
                )
            )
        }
        
        // checkFastFieldBy decides which of the given fields are sent; when it returns null the
        // request goes out with no field names instead of failing.
        val originFields = SortServiceResponsibility.checkFastFieldBy(fields)
            ?: kotlin.run {
                arrayListOf<Field>()
            }
        originFields.forEach { it ->
            fields0.add(it.field)
        }
        
        // The sort block maps SortParams field by field: a missing sortField becomes an empty name
        // and desc becomes a flag. For example, begin 0, count 20 and desc true give (name, 0, 20,
        // 1), while desc false gives 0 as the last value.
        val data = DZIndexReq(
            "",
            "解析器-行情快照",
            fields0,
            stocks0,
            DZQuoteDataSortReq.DZSortParams(
                sortParams.sortField?.field ?: "",
                sortParams.begin,
                sortParams.count,
                if (sortParams.desc) 1 else 0
            ),
            false
        )
        // toSendData already yields the body string, so it goes to toRequestBody directly instead
        // of through toString.
        val sendData = data.toSendData()
        // callLimitUpDown logs the message without a tag, and it also turns
        // UserAuthApi.ApiException into a result carrying that exception's code.
        return callLimitUpDown("请求排序服务") {
            apiService.requestSymbolRanking(
                toRequestBody(
                    sendData
                )
            )
        }
    }
    
    suspend fun getSymbolIncrement(
        simpleStocks: List<SimpleStock>
    ): QuotePluginResult<SymbolIncrement> {
        // One SymbolIncrement comes back for the whole list, not one per stock.
        val request = QuoteRequests.buildSymbolListRequest(simpleStocks)
        return callPlugin("请求某个或某些商品（算成一个数据）的量、增量 1427") {
            apiService.requestIncrement(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getIndexParams(
        isExchange: Int,
        symbolCode: String,
        startTime: Long,
        nightFlagId: Long
    ): QuotePluginResult<List<IndexParamsCacheData>> {
        // The four arguments reach the builder in the order received; note isExchange is an Int
        // here but a Long in getRiseFallNum.
        val request = QuoteRequests.buildQuoteParamRequest(
            isExchange,
            symbolCode,
            startTime,
            nightFlagId
        )
        return callPlugin("请求获取指标参数 1279") {
            apiService.requestIndexParams(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getDragonTigerList(
        isExchange: Int,
        symbolCode: String
    ): QuotePluginResult<List<DragonTigerStock>> {
        // The service number feeds both the envelope and the log message, so the two stay in step
        // if it changes.
        val service = 3009
        // put returns the same JSONObject, so the chain builds a single body holding the Code and
        // Market keys.
        val body = JSONObject()
            .put("Code", symbolCode)
            .put("Market", isExchange)
        // The second argument is this body's hashCode, taken after both keys are set.
        val request = QuoteRequests.buildPascalEnvelope(
            service,
            body.hashCode(),
            body
        )
        return callPlugin("请求上龙虎榜数据 $service") {
            apiService.requestLHBStock(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getSectorBlocks(
        simpleStock: SimpleStock
    ): QuotePluginResult<List<SectorBlock>> {
        // The selector array is fixed at 1, 2 and 3 on every call, so callers cannot narrow which
        // block types are asked for.
        val request = QuoteRequests.buildStockTypeRequest(
            intArrayOf(1, 2, 3),
            simpleStock
        )
        return callPlugin("请求股票的所属板块（包含核心风口） 1426") {
            apiService.requestSectorBlock(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getChooseStocks(
        excludeCodes: Array<Long>,
        filterParam: Long,
        begin: Int,
        pageSize: Int,
        stockType: Int,
        sortType: Int
    ): QuotePluginResult<ChooseStockData> {
        // All six arguments are forwarded unchanged; begin and pageSize get no range check here.
        val request = QuoteRequests.buildRankingRequest(
            excludeCodes,
            filterParam,
            begin,
            pageSize,
            stockType,
            sortType
        )
        return callPlugin("请求智能选股池列表 1207") {
            apiService.requestChooseStocks(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    suspend fun getCommodityFundFlow(
        simpleStocks: List<SimpleStock>,
        sort: Int,
    ): QuotePluginResult<List<CommodityMoneyFlow>> {
        val request = QuoteRequests.buildBatchQuoteRequest(
            simpleStocks,
            sort
        )
        return callPlugin("请求商品资金流向 1200") {
            apiService.requestFundFlow(
                toRequestBody(
                    request.toString()
                )
            )
        }
    }
    
    // Runs the request; failures become a result carrying an error status and message.
    private suspend fun <T> callPlugin(
        message: String,
        block: suspend () -> QuotePluginResult<T>
    ): QuotePluginResult<T> {
        // Both the log call and the request sit inside the try, so a failure in either maps to a
        // status.
        return try {
            Logger.d("QuoteGatewayService", "请求接口 $message")
            block.invoke()
        } catch (e: TimeoutException) {
            // TimeoutException is not an IOException, so it needs its own branch; it maps to
            // status -102023.
            e.printStackTrace()
            QuotePluginResult<T>().apply {
                status = -102023
                msg = e.message
            }
        } catch (e: MalformedURLException) {
            // MalformedURLException extends IOException, so this branch must stay above the
            // IOException one or it would never run.
            e.printStackTrace()
            QuotePluginResult<T>().apply {
                status = -102021
                msg = e.message
            }
        } catch (e: com.google.gson.JsonIOException) {
            // Gson's JsonIOException is unchecked and not an IOException, so without this branch
            // it would fall through to the generic 885 status.
            e.printStackTrace()
            QuotePluginResult<T>().apply {
                status = -102024
                msg = e.message
            }
        } catch (e: IOException) {
            // Any other I/O failure, such as a dropped connection, maps to 887.
            e.printStackTrace()
            QuotePluginResult<T>().apply {
                status = 887
                msg = e.message
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown after printing so a cancelled coroutine stops instead of
            // receiving an error result; this branch must come before the Exception catch, which
            // would otherwise swallow it.
            e.printStackTrace()
            throw e
        } catch (e: Exception) {
            // Everything else, including Retrofit's HttpException for non-2xx replies and
            // unexpected runtime errors, yields status 885.
            e.printStackTrace()
            QuotePluginResult<T>().apply {
                status = 885
                msg = e.message
            }
        }
    }
    
    // Runs the request; failures become a result carrying an error code and message.
    private suspend fun <T> callLimitUpDown(
        message: String,
        block: suspend () -> QuoteLimitUpDownResult<T>
    ): QuoteLimitUpDownResult<T> {
        return try {
            // Branch order and numbers match callPlugin, but the values go into code instead of
            // status.
            Logger.log(message)
            block.invoke()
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
        } catch (e: com.google.gson.JsonIOException) {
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
            e.printStackTrace()
            throw e
        } catch (e: UserAuthApi.ApiException) {
            // ApiException keeps the code carried by the exception and, unlike every other branch,
            // prints no stack trace; it sits before the Exception branch so that code is not
            // replaced by 885.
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
    
    // Runs the request; any failure yields null.
    private suspend fun <T> callRaw(
        message: String,
        block: suspend () -> T
    ): T? {
        return try {
            // The log tag differs from callPlugin's, so logs from the null-returning calls can be
            // filtered separately.
            Logger.d("QuoteFactorService", "请求接口 $message")
            block.invoke()
        } catch (e: TimeoutException) {
            e.printStackTrace()
            null
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            null
        } catch (e: com.google.gson.JsonIOException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: CancellationException) {
            // Rethrown even though every other failure becomes null, so null never stands for a
            // cancelled call.
            e.printStackTrace()
            throw e
        } catch (e: HttpException) {
            // HttpException gets the same null as the generic branch below; a separate branch just
            // makes that case explicit.
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    private fun toRequestBody(value: String): RequestBody {
        // OkHttp encodes the string as UTF-8; toMediaTypeOrNull returns null only for a malformed
        // type, and this constant is well formed.
        return value.toRequestBody("application/json".toMediaTypeOrNull())
    }
}
