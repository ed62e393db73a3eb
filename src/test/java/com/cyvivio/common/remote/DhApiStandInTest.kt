package com.cyvivio.common.remote

import com.cyvivio.app.entity.TextBroadsBean
import com.cyvivio.app.main.market.bigmarketlive.entity.TradeDayEntity
import com.cyvivio.app.main.user.model.Result
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import standin.StandInServer

/**
 * DhApi's calls against the server stand-in on two of its four hosts (the gateway and the CMS
 * host, whose address starts with a space), reached through the proxy setting. DhApi.kt is not in
 * the build yet, so its calls are declared here as it declares them, and Retrofit is built as its
 * createApi builds it.
 */
class DhApiStandInTest {

    /** The calls of DhApi that these tests make, as DhApi declares them. */
    private interface DhCalls {
        @POST("investment-adviser/businessIndex/judgeDate")
        suspend fun requestJudgeDate(@Body bodyJson: RequestBody): Result<TradeDayEntity>

        @GET("text-broads")
        suspend fun getTextBroads(
            @Query("_sort") sort: String,
            @Query("_start") start: Int,
            @Query("_limit") limit: Int
        ): List<TextBroadsBean>?
    }

    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
        StandInNetwork.pointAt(server)
    }

    @After
    fun stop() {
        StandInNetwork.clear()
        server.stop()
    }

    /** As DhApi.createApi builds a client for one base URL. */
    private fun createApi(baseUrl: String): DhCalls {
        val fixedUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().addHeader("channelType", "android").build())
            }
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(fixedUrl.toHttpUrlOrNull()!!)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DhCalls::class.java)
    }

    private fun dataFile(path: String) =
        JsonParser.parseString(File("stubs/server/data/$path").readText()).asJsonObject

    @Test
    fun judgeDateAnswersTheTradeDaysOfItsDataFile() = runBlocking {
        val body = JSONObject().put("dateTime", "2026-12-16").toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        val result = createApi(StandInNetwork.API_GATEWAY_URL).requestJudgeDate(body)

        assertTrue(result.isSuccess)
        val expected = dataFile("dh/investment-adviser/businessIndex/judgeDate.json")
            .getAsJsonObject("data").getAsJsonArray("tradeDates").map { it.asString }
        assertEquals(expected, result.data.tradeDays)
    }

    @Test
    fun textBroadsOnTheCmsHostAreABareListSortedAndPagedAsAsked() = runBlocking {
        val api = createApi(StandInNetwork.CMS_BASE_URL)

        val all = api.getTextBroads("customDate:DESC", 0, 100)!!
        val second = api.getTextBroads("customDate:DESC", 1, 1)!!

        val dates = all.map { it.customDate!! }
        assertEquals(dates.sortedDescending(), dates)
        assertEquals(dataFile("dh/text-broads.json").getAsJsonArray("rows").size(), all.size)
        assertEquals(listOf(all[1].id), second.map { it.id })
    }
}
