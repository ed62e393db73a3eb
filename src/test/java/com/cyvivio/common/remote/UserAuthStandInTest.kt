/*
 * Calls the user-auth endpoints through a Retrofit interface declared in the test, on a client
 * built like the app's: OkHttp adds the client headers and Gson decodes each Result. The base URL
 * is the app's release address. The JVM proxy set in start sends those requests to a StandInServer
 * started for each test, and the class runs as plain JUnit without Robolectric. Tests log in by
 * password and by SMS code, read the rights list, set one account's rights through the server, and
 * check that a second login replaces the first session.
 */
package com.cyvivio.common.remote

import com.cyvivio.app.main.user.bean.LoginRes
import com.cyvivio.app.main.user.bean.SubscribeConfigBean
import com.cyvivio.app.main.user.model.Result
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import standin.StandInServer
import standin.UserAuthService

/**
 * UserAuthApi's calls (login, rights list, session check) against the server stand-in, reached the
 * way a run reaches it: the app's own address of the release build, with the JVM's HTTP proxy
 * setting pointing at the stand-in on loopback. UserAuthApi.kt is not in the build yet, so its
 * calls are declared here as it declares them and Retrofit is built as its companion builds it
 * (OkHttp with the client headers, Gson).
 */
class UserAuthStandInTest {

    /** The calls of UserAuthApi that these tests make, as UserAuthApi declares them. */
    private interface UserAuthCalls {
        /**
         * Paths are relative to INVESTMENT_ADVISER_URL, the base URL given in start.
         */
        @POST("customer/loginAccount")
        suspend fun login(@Body request: RequestBody): Result<LoginRes>

        @POST("auth/right_list")
        suspend fun getRightList(
            @Header("sessionCode") sessionCode: String,
            @Body request: RequestBody
        ): Result<List<SubscribeConfigBean.FunBean>>

        @POST("customer/send_sms")
        suspend fun sendSmsCode(
            @Header("sessionCode") sessionCode: String,
            @Body request: RequestBody
        ): Result<String>

        @POST("customer/loginMobile")
        suspend fun mobileLogin(@Body request: RequestBody): Result<LoginRes>

        /**
         * This call is form-encoded, so the session goes as a form field beside the header, unlike
         * the JSON bodies of the other calls.
         */
        @FormUrlEncoded
        @POST("customer/check_session")
        suspend fun checkSession(
            @Header("sessionCode") sessionCode: String,
            @FieldMap map: Map<String, String>,
        ): Result<String>
    }

    private lateinit var server: StandInServer
    private lateinit var api: UserAuthCalls

    @Before
    fun start() {
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
        StandInNetwork.pointAt(server)
        // Every request gets the three client headers before it is sent.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .addHeader("channelType", "android")
                        .addHeader("versionNumber", "1.0.0")
                        .addHeader("orgCode", "0019")
                        .build()
                )
            }
            .build()
        // GsonConverterFactory turns each JSON answer into a Result with the declared data type.
        api = Retrofit.Builder()
            .baseUrl(StandInNetwork.INVESTMENT_ADVISER_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(UserAuthCalls::class.java)
    }

    @After
    fun stop() {
        StandInNetwork.clear()
        server.stop()
    }

    /** The body UserAuthRemote.login sends. */
    private fun loginBody(account: String, password: String): RequestBody = JSONObject()
        .put("account", account)
        .put("password", password)
        .put("device", "test-device")
        .put("orgCode", "0019")
        .put("loginType", 1)
        .put("registerChannel", "android")
        .put("verificationCode", "")
        .toString().toRequestBody("application/json".toMediaTypeOrNull())

    /**
     * The session also travels in the sessionCode header at each call site.
     */
    private fun sessionBody(sessionCode: String): RequestBody =
        JSONObject().put("sessionCode", sessionCode).toString().toRequestBody("application/json".toMediaTypeOrNull())

    @Test
    fun loginWithTheAccountsPasswordOpensASession() = runBlocking {
        val result = api.login(loginBody("13800000001", "demo1234"))

        assertTrue(result.isSuccess)
        // A session code is issued and repeated in customerInfo, while pwd is not sent back.
        assertTrue(result.data.sessionCode.isNotEmpty())
        assertEquals("13800000001", result.data.customerInfo!!.account)
        assertEquals(result.data.sessionCode, result.data.customerInfo!!.sessionCode)
        assertNull(result.data.customerInfo!!.pwd)
        // The server maps the returned session back to the account, so the session exists on its
        // side.
        assertEquals("13800000001", server.apps.userAuth().accountOf(result.data.sessionCode))
    }

    @Test
    fun loginWithAWrongPasswordIsRefused() = runBlocking {
        val result = api.login(loginBody("13800000001", "wrong-password"))

        assertFalse(result.isSuccess)
        assertEquals(UserAuthService.CODE_BAD_LOGIN, result.code)
        // A refused login carries no data.
        assertNull(result.data)
    }

    @Test
    fun rightListOfALoggedInAccountIsClosedUnpaid() = runBlocking {
        val session = api.login(loginBody("13800000001", "demo1234")).data.sessionCode

        val rights = api.getRightList(session, sessionBody(session))

        assertTrue(rights.isSuccess)
        // every function of user/functions.json, each closed
        assertTrue(rights.data.any { it.funCode == "hq" })
        // Every function is closed, with status 0, for an account that has no rights set.
        assertTrue(rights.data.all { it.status == 0 })
    }

    @Test
    fun rightsSetByATestReachOnlyItsAccount() = runBlocking {
        val funs = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("funCode", "hq")
                addProperty("funName", "行情")
                addProperty("status", 1)
                addProperty("endDate", "2027-12-31")
            })
        }
        // Only the second account gets an open hq right, with a package name and an end date.
        server.apps.userAuth().setRights("13800000002", funs, "test package", "2027-12-31")
        val paid = api.login(loginBody("13800000002", "second5678")).data.sessionCode
        val unpaid = api.login(loginBody("13800000001", "demo1234")).data.sessionCode

        val paidRights = api.getRightList(paid, sessionBody(paid)).data
        assertEquals(listOf("hq"), paidRights.filter { it.status == 1 }.map { it.funCode })
        // hq appears once, so the rights set here replace the default closed entry rather than
        // adding to it.
        assertEquals(1, paidRights.count { it.funCode == "hq" })
        // The first account's list still has no open function.
        assertTrue(api.getRightList(unpaid, sessionBody(unpaid)).data.none { it.status == 1 })
    }

    /** The body UserAuthRemote.mobileLogin sends. */
    private fun mobileBody(mobile: String, code: String): RequestBody = JSONObject()
        .put("mobile", mobile)
        .put("device", "test-device")
        .put("orgCode", "0019")
        .put("loginType", 2)
        .put("verificationCode", code)
        .put("registerChannel", "android")
        .toString().toRequestBody("application/json".toMediaTypeOrNull())

    @Test
    fun smsLoginTakesTheSentCodeOnceAndRegistersANewNumber() = runBlocking {
        val mobile = "13900000009"
        val sms = JSONObject().put("mobile", mobile).put("type", "1").toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        // An empty sessionCode header is enough for sending a code.
        assertTrue(api.sendSmsCode("", sms).isSuccess)
        // The code the server sent is read back from it.
        val code = server.apps.userAuth().smsCodeSentTo(mobile)

        // Appending a digit makes a code that cannot equal the sent one, so it is refused with
        // CODE_BAD_SMS.
        assertEquals(UserAuthService.CODE_BAD_SMS, api.mobileLogin(mobileBody(mobile, code + "0")).code)
        val first = api.mobileLogin(mobileBody(mobile, code))
        assertTrue(first.isSuccess)
        // An unknown number is registered on this login, which reports isFirstLogin.
        assertTrue(first.data.isFirstLogin)
        assertEquals(mobile, first.data.customerInfo!!.account)
        // The same code is refused a second time, so each sent code works once.
        assertEquals(UserAuthService.CODE_BAD_SMS, api.mobileLogin(mobileBody(mobile, code)).code)
    }

    @Test
    fun aSecondLoginOfTheAccountEndsTheFirstSession() = runBlocking {
        val first = api.login(loginBody("13800000001", "demo1234")).data.sessionCode
        val second = api.login(loginBody("13800000001", "demo1234")).data.sessionCode

        // The replaced session answers CODE_OFFLINE while an unknown one answers CODE_SESSION, so
        // the two codes tell a superseded session from one that never existed.
        assertEquals(UserAuthService.CODE_OFFLINE, api.checkSession(first, mapOf("sessionCode" to first)).code)
        assertTrue(api.checkSession(second, mapOf("sessionCode" to second)).isSuccess)
        assertEquals(UserAuthService.CODE_SESSION, api.checkSession("unknown", mapOf("sessionCode" to "unknown")).code)
        // a session that is not live gets no rights list at all
        assertEquals(UserAuthService.CODE_OFFLINE, api.getRightList(first, sessionBody(first)).code)
    }
}
