/*
 * Declares the account, session, content and configuration endpoints of the backend, together with
 * the client plumbing behind them. ApiProvider lazily builds one shared instance on
 * AppConfig.investmentAdviserUrl, or a fresh one for any other base URL. Each client passes every
 * request through HeaderInterceptor to add device and app headers. It decodes every response with
 * GsonConverterFactory2, which first reads the body as an HttpStatus envelope. An unsuccessful
 * envelope throws ApiException before the typed body is parsed, so server errors reach callers as
 * exceptions thrown from these suspend calls.
 */
package com.cyvivio.common.remote

import android.os.Build
import android.text.TextUtils
import com.cyvivio.app.base.AppInfo
import com.cyvivio.app.main.info.bean.NewsBean
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.user.bean.CheckVersionBean
import com.cyvivio.app.main.user.bean.H5AddressBean
import com.cyvivio.app.main.user.bean.LoginRes
import com.cyvivio.app.main.user.bean.MessageConfigBean
import com.cyvivio.app.main.user.bean.SubscribeConfigBean
import com.cyvivio.app.main.user.bean.UrlConfigBean
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.app.main.user.bean.ViewModeSettingBean
import com.cyvivio.app.main.user.bean.account
import com.cyvivio.app.main.user.model.GddResult
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.main.userset.bean.VersionBean
import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.AppConfig
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.util.Objects
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface UserAuthApi {

    /**
     * 登录接口
     */
    @POST("customer/loginAccount")
    suspend fun login(
        @Body request: RequestBody,
    ): Result<LoginRes>

    /**
     * 注册
     */
    @POST("customer/register")
    suspend fun register(
        @Body request: RequestBody,
    ): Result<LoginRes>

    /**
     * 根据sessionCode获取用户信息
     */

    @POST("customer/get_customer_info")
    suspend fun getUserInfo(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody,
    ): Result<LoginRes>

    /**
     * 根据手机号登录,有注册直接注册登录
     */
    @POST("customer/loginMobile")
    suspend fun mobileLogin(
        @Body request: RequestBody,
    ): Result<LoginRes>

    /**
     * 删除账户
     */
    @POST("customer/remove")
    suspend fun removeAccount(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<account>

    /**
     * 修改密码
     */
    @POST("customer/reset_pwd")
    suspend fun modifyPwd(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<String>

    /**
     * 第一次设置密码
     */
    @POST("customer/resetPwdNoAuth")
    suspend fun settingPwd(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<String>

    /**
     *  获取静态页面H5地址
     */
    @GET("constants/staticAddress")
    suspend fun getH5StaticAddress(
        @Header("sessionCode") sessionCode: String
    ): Result<H5AddressBean>

    /**
     * 请求推送消息配置
     */
    @POST("customer/getCusClientConfig")
    suspend fun getMessageCenterConfig(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<MessageConfigBean>

    /**
     * 更新消息设置配置
     */
    @POST("customer/setCusClientConfig")
    suspend fun setMessageCenterConfig(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<String>

    /**
     *获取新闻数据
     */
    @POST("news/getNews")
    suspend fun getNews(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<NewsBean>

    /**
     * 获取广告Banner
     */
    @POST("advert/list")
    suspend fun getBanner(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<List<BannerInfo>>

    /**
     * 获取弹窗广告Banner
     */
    @POST("popup/list")
    suspend fun getPopupBanner(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<List<BannerInfo>>

    /**
     * Unlike its neighbours, this call declares a nullable Result, so callers have to null-check
     * it.
     */
    @POST("config/query_server_info")
    suspend fun getPcServerInfo(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<UrlConfigBean>?

    /**
     * 获取最新的版本号
     */
    @POST("customer/query_lastProductVer")
    suspend fun getLastProductVersion(@Body request: RequestBody): Result<VersionBean>

    /**
     * 获取最新的版本
     */
    @POST("customer/getCheckVersion")
    suspend fun getCheckVersion(
        @Header("sessionCode") sessionCode: String,
        @Body requestBody: RequestBody
    ): Result<List<CheckVersionBean>>

    /**
     * 通过手机号码获取验证码
     *
     */
    @POST("customer/send_sms")
    suspend fun sendSmsCode(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<String>

    /**
     * 校验验证码
     */
    @POST("customer/checkverificationCode")
    suspend fun checkVerificationCode(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<String>


    /**
     * 更新用户头像
     */
    @POST("customer/modify_info")
    suspend fun modifyHeader(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody,
    ): Result<UserInfoBean>


    /**
     * 更新用户昵称
     */
    @POST("customer/modify_info")
    suspend fun modifyNickname(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody,
    ): Result<UserInfoBean>

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("customer/wechatLogin")
    suspend fun wxLogin(
        @FieldMap map: Map<String, String>,
    ): Result<UserInfoBean>


    /**
     * 获取权限列表
     */
    @POST("auth/right_list")
    suspend fun getRightList(@Header("sessionCode") sessionCode: String,@Body request: RequestBody): Result<List<SubscribeConfigBean.FunBean>>


    /**
     * Sends the body to messageCenter/updatePopStatus under the caller's session. A failing
     * envelope arrives as ApiException, not as a Result.
     */
    @POST("messageCenter/updatePopStatus")
    suspend fun setMessagePopupState(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody
    ): Result<String>


    /**
     * 校验会话
     */
    @FormUrlEncoded
    @POST("customer/check_session")
    suspend fun checkSession(
        @Header("sessionCode") sessionCode: String,
        @FieldMap map: Map<String, String>,
    ): Result<String>

    /**
     * 获取用户设置的软件模式
     */
    @GET("customer/softwareMode/list")
    suspend fun requestSoftwareMode(@Header("sessionCode") sessionCode: String): Result<List<ViewModeSettingBean>>

    /**
     * 更新用户设置的界面模式
     */
    @POST("customer/softwareMode/refresh")
    suspend fun switchSoftwareMode(
            @Header("sessionCode") sessionCode: String,
            @Body request: RequestBody): Result<Any>

    /**
     * 跳过设置密码
     */
    @POST("customer/skipResetPwd")
    suspend fun skipPwd(
        @Header("sessionCode") sessionCode: String,
        @Body request: RequestBody): Result<String>


    /**
     * 投顾账号注册登录，地址由调用方传入
     */
    @POST
    suspend fun gddRegister(
            @Url url: String,
            @Body request: RequestBody): GddResult<LoginRes>

    /**
     * 接口实例的创建与缓存
     */
    companion object ApiProvider {
        // This is read once, when the companion initialises, so later changes to
        // AppConfig.investmentAdviserUrl do not move the shared api.
        private val defaultBaseUrl = AppConfig.investmentAdviserUrl

        // Volatile lets a thread that reads cachedApi outside the lock see an instance fully
        // published by another thread.
        @Volatile
        private var cachedApi: UserAuthApi? = null

        // Uses double-checked locking: a lock-free read first, then a second check under the class
        // lock. After the first success, every read returns the same instance.
        val api: UserAuthApi
            get() = cachedApi ?: synchronized(UserAuthApi::class.java) {
                // Two threads can both see null before the lock. This second check keeps the one
                // that enters second from building another client.
                cachedApi ?: run {
                    // If building throws, nothing is cached, and the next access tries again.
                    val retrofit: Retrofit = createRetrofit()
                    retrofit.create(UserAuthApi::class.java).apply {
                        // Caches the instance before it is returned, while still inside the lock.
                        cachedApi = this
                    }
                }
            }

        /** What the view models ask for an api: this companion. */
        val provider: ApiProvider
            get() = this

        /** The shared instance on the default base URL. */
        fun create(): UserAuthApi = api

        // Nothing is cached here: each call builds a new Retrofit with its own OkHttpClient and
        // interceptors.
        fun createApi(baseUrl: String): UserAuthApi {
            return createRetrofit(baseUrl)
                    .create(UserAuthApi::class.java)
        }

        // Without an argument, this builds the client for defaultBaseUrl, as the shared api does.
        private fun createRetrofit(baseUrl: String = defaultBaseUrl): Retrofit {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // At NONE the interceptor passes traffic through without logging; raise the level to
            // see requests.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            // Retrofit rejects base URLs that lack a trailing slash. A base of .../api becomes
            // .../api/, so customer/register resolves to .../api/customer/register instead of
            // replacing the last segment.
            val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
            // The header interceptor runs first, so logging, when enabled, shows the added
            // headers.
            val okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(HeaderInterceptor())
                    .addInterceptor(httpLoggingInterceptor)
                    .build()
            // A malformed base URL makes toHttpUrlOrNull return null, and the !! then throws here,
            // on first api access or in createApi.
            return Retrofit.Builder()
                    .baseUrl(url.toHttpUrlOrNull()!!)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory2.createDefault())
                    .build()
        }

        // addHeader appends, so a header of the same name already on the request stays and gains a
        // second value.
        class HeaderInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val builder: Request.Builder = chain.request().newBuilder()
                builder.addHeader("channelType", "android")
                // Sends the brand, model and release in one string, for example "BRAND MODEL
                // Android 13".
                builder.addHeader("systemType", Build.BRAND + " " + Build.MODEL
                        + " Android " + Build.VERSION.RELEASE)
                builder.addHeader("versionNumber", AppInfo.getVersion())
                builder.addHeader("orgCode", AppConfig.channelCode)
                return chain.proceed(builder.build())
            }

        }
    }

    class GsonConverterFactory2(private val gson: Gson) : Converter.Factory() {
        /**
         * Holds the JSON media type and UTF-8 charset that both converters use.
         */
        companion object FactoryHelper {
            private val jsonMediaType = "application/json; charset=UTF-8".toMediaTypeOrNull()
            private val utf8Charset = Charset.forName("UTF-8")

            /**
             * Uses a Gson with default settings, with no custom adapters or naming policy.
             */
            fun createDefault(): GsonConverterFactory2 {
                return createFactory(Gson())
            }

            private fun createFactory(gson: Gson): GsonConverterFactory2 {
                return GsonConverterFactory2(gson.apply {
                    Objects.requireNonNull(this, "gson == null")
                })
            }

            fun getMediaType(): MediaType? {
                return jsonMediaType
            }

            fun getCharset(): Charset {
                return utf8Charset
            }
        }

        /**
         * This never returns null, so this factory claims every body type Retrofit asks about.
         */
        override fun requestBodyConverter(
                type: Type?,
                parameterAnnotations: Array<out Annotation>?,
                methodAnnotations: Array<out Annotation>?,
                retrofit: Retrofit?
        ): Converter<*, RequestBody>? {
            val rawTypeAdapter = gson.getAdapter(TypeToken.get(type))
            return RequestBodyConverter(gson, rawTypeAdapter)
        }

        /**
         * This also claims every response type, so every typed response goes through the envelope
         * check in ResponseBodyConverter.
         */
        override fun responseBodyConverter(
                type: Type?,
                annotations: Array<out Annotation>?,
                retrofit: Retrofit?
        ): Converter<ResponseBody, *>? {
            val rawTypeAdapter = gson.getAdapter(TypeToken.get(type))
            return ResponseBodyConverter(gson, rawTypeAdapter)
        }


        /**
         * Serialises a value to JSON text in an in-memory okio Buffer.
         */
        class RequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
                Converter<T, RequestBody> {
            override fun convert(value: T?): RequestBody {
                val buffer = Buffer()
                // The writer encodes UTF-8, matching the charset declared in the media type.
                OutputStreamWriter(buffer.outputStream(), getCharset()).let {
                    gson.newJsonWriter(it).run {
                        adapter.write(this, value)
                        // Closing the JsonWriter closes and flushes the OutputStreamWriter.
                        // Without it, characters still buffered in the writer would never reach
                        // the Buffer, and the body would be truncated.
                        close()
                    }
                }
                // Drains the buffer into immutable bytes labelled application/json; charset=UTF-8.
                return buffer.readByteString().toRequestBody(getMediaType())
            }
        }

        /**
         * Parses each body twice: once as the HttpStatus envelope, then with the adapter for T.
         */
        class ResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
                Converter<ResponseBody, T> {
            override fun convert(value: ResponseBody): T {
                // Reads the whole body into memory once, so that both parses can use it.
                val response = value.string()
                // Only the envelope fields of HttpStatus are taken here; the payload is ignored
                // until the second parse.
                val httpStatus = gson.fromJson(response, HttpStatus::class.java)
                // Two envelope shapes are normalised. When msg is non-empty, msg becomes message
                // and ret becomes code. For example, ret 5 with msg "x" gives code 5 and message
                // "x". With msg empty, code and message stay as sent.
                httpStatus.message = if (!TextUtils.isEmpty(httpStatus.msg)) httpStatus.msg else httpStatus.message
                httpStatus.code = if (!TextUtils.isEmpty(httpStatus.msg)) httpStatus.ret else httpStatus.code
                // The success rule lives in HttpStatus. On failure the normalised code and message
                // travel in ApiException, and the typed parse is skipped.
                if (!httpStatus.isSuccess()) {
                    // Releases the response before throwing, because the use block below is never
                    // reached.
                    value.close()
                    throw ApiException(httpStatus.code, httpStatus.message)
                }
                // Takes the charset from the Content-Type and falls back to UTF-8 when it is
                // absent or names none.
                val charset = value.contentType()?.charset(getCharset()) ?: getCharset()
                // Re-encodes the already-read text to bytes, because the adapter needs a reader
                // rather than a String.
                val inputStream = ByteArrayInputStream(response.toByteArray(charset))
                val inputStreamReader = InputStreamReader(inputStream, charset)
                val jsonReader = gson.newJsonReader(inputStreamReader)
                // use closes the response body after parsing, even when the adapter or the
                // trailing check throws.
                return value.use {
                    val result = adapter.read(jsonReader)
                    // Rejects trailing content after the first JSON value, so a body like
                    // {...}{...} fails instead of being silently cut off.
                    if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw JsonIOException("JSON document was not fully consumed.")
                    }
                    result
                }
            }


        }
    }

    /**
     * Thrown by ResponseBodyConverter with the normalised server code and message. Being
     * unchecked, it propagates straight out of the suspend API calls.
     */
    class ApiException(val code: Int, override val message: String?) : RuntimeException(message)

}
