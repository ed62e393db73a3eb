/*
 * Supplies a lazily built Retrofit proxy for a single POST to the root of
 * AppConfig.pluginUrlValue, whose reply Gson reads into QuoteLHBPluginResult. Creation uses the
 * same double-checked locking on the interface class as the other quote APIs. The first stored
 * proxy is kept regardless of later changes to the address.
 */
package com.cyvivio.common.remote.quote

import com.cyvivio.common.remote.entity.QuoteLHBPluginResult
import com.cyvivio.util.AppConfig

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface QuoteLHBPluginApi {

    /**
     * The absolute "/" path sends the request to the host root, discarding any path in the base
     * URL.
     */
    @POST("/")
    suspend fun requestLHBFunds(@Body request: RequestBody): QuoteLHBPluginResult<Any>

    companion object Holder {

        @Volatile
        private var cachedApi: QuoteLHBPluginApi? = null

        val api: QuoteLHBPluginApi?
            get() {
                val clz = QuoteLHBPluginApi::class.java;
                if (cachedApi == null) {
                    synchronized(clz) {
                        if (cachedApi == null) {
                            val baseUrl = AppConfig.pluginUrlValue
                            // If parsing fails below, the early return exits the inline
                            // synchronized block and releases the monitor. As with appBaseUrl, a
                            // parsed path not ending in "/" makes Retrofit's baseUrl throw.
                            cachedApi = when {
                                baseUrl.startsWith("http") || baseUrl.startsWith("https") -> {
                                    val interceptor = HttpLoggingInterceptor()
                                    interceptor.level = HttpLoggingInterceptor.Level.NONE
                                    val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
                                    // an unparsable address returns null and leaves the cache empty
                                    Retrofit.Builder()
                                        .baseUrl(baseUrl.toHttpUrlOrNull() ?: return null)
                                        .client(client)
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build()
                                        .create(QuoteLHBPluginApi::class.java)
                                }
                                else -> null
                            }
                        }
                    }
                }

                return cachedApi
            }


    }

}
