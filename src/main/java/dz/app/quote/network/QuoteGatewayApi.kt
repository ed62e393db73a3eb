package dz.app.quote.network

import java.lang.reflect.Type
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The quote protocol over HTTP: each request's JSON is POSTed to the gateway and the reply is
 * the response's JSON text.
 */
interface QuoteGatewayApi {

    @POST
    fun request(@Url path: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<Any>

    @POST
    fun request(@Url path: String, @Body body: RequestBody): Call<Any>

    companion object {
        /**
         * Builds the api for the gateway at url (ws/wss addresses are taken as http/https).
         */
        fun create(url: String, options: DZNetWorkOptions?): QuoteGatewayApi {
            var base = url.replaceFirst(Regex("^ws://"), "http://").replaceFirst(Regex("^wss://"), "https://")
            val query = base.indexOf('?')
            if (query >= 0) base = base.substring(0, query)
            if (!base.endsWith("/")) base += "/"
            val builder = OkHttpClient.Builder()
            if (options != null) {
                builder.connectTimeout(options.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
                builder.readTimeout(options.readTimeOut, TimeUnit.MILLISECONDS)
                options.sslContext?.let { ctx ->
                    val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    tmf.init(null as KeyStore?)
                    val tm = tmf.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
                    if (tm != null) builder.sslSocketFactory(ctx.socketFactory, tm)
                }
            }
            return Retrofit.Builder()
                .baseUrl(base)
                .client(builder.build())
                .addConverterFactory(TextConverterFactory)
                .build()
                .create(QuoteGatewayApi::class.java)
        }
    }

    /** Hands the reply over as its text, so it is parsed like a WebSocket message. */
    object TextConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
            Converter<ResponseBody, Any> { it.string() }
    }
}
