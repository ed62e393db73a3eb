/*
 * Base for typed HTTP services. On construction it builds an OkHttp client and a Gson-converting
 * Retrofit api from config. Its handleRequest methods run a call synchronously and wrap the reply
 * or failure in a Result. The list variant reuses the plain one, then re-serialises the untyped
 * data through Gson to read it as items of cls.
 */
package net.valvarex.http

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import net.valvarex.http.entity.HttpServiceConfig
import net.valvarex.http.entity.Result
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of a service's requests: builds the retrofit api of apiClass for config and runs calls,
 * turning each reply (or failure) into a Result.
 */
abstract class AbsHttpRequest<T>(apiClass: Class<T>, val config: HttpServiceConfig, interceptor: Interceptor?) {

    protected val gson = Gson()

    /**
     * Built once during construction; any exception is logged and leaves api null for every later
     * caller.
     */
    val api: T? = try {
        val builder = OkHttpClient.Builder()
            .connectTimeout(config.connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(config.readTimeoutMillis, TimeUnit.MILLISECONDS)
        // The caller's interceptor is added before the logging one, so the log shows requests
        // after that interceptor has changed them.
        interceptor?.let { builder.addInterceptor(it) }
        if (config.openLog) {
            builder.addInterceptor(HttpLoggingInterceptor { Log.d(config.tag, it) }.apply { level = HttpLoggingInterceptor.Level.BODY })
        }
        config.extraSSLContext?.let { ctx ->
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)
            // If the default trust manager factory yields no X509TrustManager, the extra SSL
            // context is skipped.
            tmf.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()?.let { builder.sslSocketFactory(ctx.socketFactory, it) }
        }
        // Retrofit rejects a base url whose path lacks a trailing slash, so one is appended when
        // it is missing.
        val base = if (config.baseUrl.endsWith("/")) config.baseUrl else config.baseUrl + "/"
        Retrofit.Builder().baseUrl(base).client(builder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(apiClass)
    } catch (e: Exception) {
        Log.e("AbsHttpRequest", "[${config.tag}] ${config.baseUrl}: $e")
        null
    }

    fun String.toRequestBody(): RequestBody = this.toRequestBody("application/json; charset=utf-8".toMediaType())

    /** Runs the call on this thread; a failure gives code -1 and its reason. */
    fun <D> handleRequest(tag: String, call: Call<Result<D>>): Result<D> {
        return try {
            val response = call.execute()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // A reply that sets only msg gets it copied into message as well.
                if (body.message == null) body.message = body.msg
                body
            } else {
                // An error status or an empty body gives a Result whose code is the HTTP status,
                // e.g. 404 with message HTTP 404 Not Found; a 200 with no body gives code 200,
                // which isSuccessful treats as a failure.
                Result(code = response.code(), message = "HTTP ${response.code()} ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("AbsHttpRequest", "[$tag] $e")
            Result(code = -1, message = e.toString())
        }
    }

    /**
     * Runs the call and reads its data as items of cls: a list, or (isObject) one object given as
     * a list of one.
     */
    fun <E> handleRequest(tag: String, isObject: Boolean, cls: Class<E>, call: Call<Result<Any>>): Result<List<E>> {
        val result = handleRequest(tag, call)
        val data: List<E>? = try {
            // Gson turns the untyped data into maps and lists, so it is written back to JSON here
            // to be read again as cls.
            val json = gson.toJson(result.data)
            // Null data, or a conversion failure, gives null data while the code and messages are
            // kept.
            if (result.data == null) null
            else if (isObject) listOf(gson.fromJson(json, cls))
            else gson.fromJson<List<E>>(json, TypeToken.getParameterized(List::class.java, cls).type)
        } catch (e: Exception) {
            Log.e("AbsHttpRequest", "[$tag] data: $e")
            null
        }
        return Result(code = result.code, msg = result.msg, message = result.message, data = data)
    }
}
