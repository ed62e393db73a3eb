/*
 * Exposes a gateway where every operation is a POST to the root path, so calls differ only in the
 * request body and in the reply envelope Gson fills (QuotePluginResult, QuoteS6Result or
 * QuoteLimitUpDownResult). Callers get the proxy through api, which builds one Retrofit instance
 * lazily from AppConfig.appBaseUrl. It uses double-checked locking on the interface class over a
 * volatile cache. A stored proxy is kept for the life of the process, so a later change to
 * appBaseUrl has no effect. A rejected address leaves the cache null, and the next call tries
 * again.
 */
package com.cyvivio.common.remote.quote

import com.cyvivio.app.main.api.entity.DragonTigerStock
import com.cyvivio.app.main.api.entity.SectorBlock
import com.cyvivio.app.main.market.entity.DragonTigerBlock
import com.cyvivio.app.main.market.entity.IndexUpDownResult
import com.cyvivio.app.main.market.entity.QuoteS6Result
import com.cyvivio.app.main.market.entity.SymbolIncrement
import com.cyvivio.app.main.market.entity.SymbolResult
import com.cyvivio.app.main.market.entity.UpEvenDownData
import com.cyvivio.app.main.market.feature.entity.ChooseStockData
import com.cyvivio.app.main.market.feature.entity.CommodityMoneyFlow
import com.cyvivio.app.main.market.quotation.entity.Finance
import com.cyvivio.app.main.market.quotation.entity.UpDownNum
import com.cyvivio.common.remote.entity.QuoteLimitUpDownResult
import com.cyvivio.common.remote.entity.QuotePluginResult
import com.cyvivio.util.AppConfig

import net.valvarex.quote.chart.entity.IndexParamsCacheData

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface QuoteGatewayApi {

    @POST("/")
    suspend fun requestRiseFallInf(@Body request: RequestBody): QuotePluginResult<UpEvenDownData>

    @POST("/")
    suspend fun requestChooseStocks(@Body request: RequestBody): QuotePluginResult<ChooseStockData>

    @POST("/")
    suspend fun requestIndexParams(@Body request: RequestBody): QuotePluginResult<List<IndexParamsCacheData>>

    @POST("/")
    suspend fun requestBlockUpDown(@Body request: RequestBody): QuoteS6Result<List<UpDownNum>>

    /**
     * 行情排行
     */
    @POST("/")
    suspend fun requestSymbolRanking(@Body request: RequestBody): QuoteLimitUpDownResult<Any>

    /**
     * 龙虎榜个股
     */
    @POST("/")
    suspend fun requestLHBStock(@Body request: RequestBody): QuotePluginResult<List<DragonTigerStock>>

    /**
     * 龙虎榜板块
     */
    @POST("/")
    suspend fun requestLHBBlock(@Body request: RequestBody): QuotePluginResult<List<DragonTigerBlock>>

    @POST("/")
    suspend fun requestSectorBlock(@Body request: RequestBody): QuotePluginResult<List<SectorBlock>>

    @POST("/")
    suspend fun requestFundFlow(@Body request: RequestBody): QuotePluginResult<List<CommodityMoneyFlow>>

    @POST("/")
    suspend fun requestIndexUpDown(@Body request: RequestBody): QuoteS6Result<IndexUpDownResult>

    @POST("/")
    suspend fun requestSymbolQuotation(@Body request: RequestBody): QuoteS6Result<SymbolResult>

    /**
     * This is the only method here with a nullable return type, so a null body reaches the caller
     * as null. The non-null methods fail on such a body instead.
     */
    @POST("/")
    suspend fun requestFinanceData(@Body request: RequestBody): QuoteS6Result<Finance>?

    @POST("/")
    suspend fun requestIncrement(@Body request: RequestBody): QuotePluginResult<SymbolIncrement>

    companion object Holder {

        // Written only inside the lock; volatile lets the unlocked first check see a completed
        // proxy.
        @Volatile
        private var cachedApi: QuoteGatewayApi? = null

        val api: QuoteGatewayApi?
            get() {
                val clz = QuoteGatewayApi::class.java;
                if (cachedApi == null) {
                    synchronized(clz) {
                        if (cachedApi == null) {
                            val baseUrl = AppConfig.appBaseUrl
                            val parsedUrl = baseUrl.toHttpUrlOrNull()
                            cachedApi = if ((baseUrl.startsWith("http") || baseUrl.startsWith("https")) && parsedUrl != null) {
                                val interceptor = HttpLoggingInterceptor()
                                // Level NONE makes the interceptor pass requests through without
                                // logging anything.
                                interceptor.level = HttpLoggingInterceptor.Level.NONE
                                val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
                                // an unparsable address leaves the cache null, like a missing prefix
                                Retrofit.Builder()
                                    .baseUrl(parsedUrl)
                                    .client(client)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build()
                                    .create(QuoteGatewayApi::class.java)
                            } else null
                        }
                    }
                }
                return cachedApi
            }


    }

}
