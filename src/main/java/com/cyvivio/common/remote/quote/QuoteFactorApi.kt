/*
 * Builds and caches one Retrofit proxy for three POST endpoints whose JSON replies come back
 * untyped as Any?. Callers reach it only through api. On first use, api reads AppConfig.extraUrl,
 * forces a trailing slash and creates the proxy under a lock on the interface class, using
 * double-checked locking over a volatile field. Once a proxy is stored, later changes to extraUrl
 * are ignored.
 */
package com.cyvivio.common.remote.quote

import com.cyvivio.util.AppConfig

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface QuoteFactorApi {

    @POST("quote/facade/dayk_factor")
    suspend fun requestBiddingVolumeData(@Body request: RequestBody): Any?

    @POST("dfc/market/rt")
    suspend fun requestMarketFactorRtData(@Body request: RequestBody): Any?

    @POST("dfc/market/his")
    suspend fun requestMarketFactorHisData(@Body request: RequestBody): Any?

    companion object Holder {

        // Volatile so that a thread taking the unlocked first check still sees a fully built
        // proxy.
        @Volatile
        private var cachedApi: QuoteFactorApi? = null

        val api: QuoteFactorApi?
            get() {
                val clz = QuoteFactorApi::class.java
                if (cachedApi == null) {
                    synchronized(clz) {
                        var baseUrl = AppConfig.extraUrl
                        // Retrofit rejects a base URL whose path does not end in "/". Without the
                        // slash, the relative endpoint paths would also replace the last base
                        // segment instead of following it.
                        if (!baseUrl.endsWith("/")) {
                            baseUrl += "/"
                        }

                        if (cachedApi == null) {
                            // Any other or unparsable address leaves the cache null, so api returns
                            // null and every later call retries with the current AppConfig.extraUrl.
                            val parsedUrl = baseUrl.toHttpUrlOrNull()
                            cachedApi = if ((baseUrl.startsWith("http") || baseUrl.startsWith("https")) && parsedUrl != null) {
                                val interceptor = HttpLoggingInterceptor()
                                interceptor.level = HttpLoggingInterceptor.Level.NONE
                                val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
                                // only a parsed address reaches the builder
                                Retrofit.Builder()
                                    .baseUrl(parsedUrl)
                                    .client(client)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build()
                                    .create(QuoteFactorApi::class.java)
                            } else null
                        }
                    }
                }
                return cachedApi
            }

    }

}
