/*
 * Starts a StandInServer on the stubs data folder for each test, points the JVM's HTTP proxy at
 * it, and calls DhApi's primary and secondary clients. Each answer is checked against the JSON
 * data file the server reads. The proxy is cleared before the server stops, so no later request
 * goes to a closed port.
 */
package com.cyvivio.common.remote

import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DataStore
import standin.StandInServer

/**
 * DhApi's calls against the server stand-in on two of its four hosts (the gateway and the CMS
 * host, whose address starts with a space), reached through the proxy setting, with the
 * app's own clients (DhApi.getPrimaryApi / getSecondaryApi, on AppConfig's addresses).
 */
@RunWith(RobolectricTestRunner::class)
class DhApiStandInTest {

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

    /**
     * The file text passes through DataStore.dated before parsing, as the request's date does.
     */
    private fun dataFile(path: String) =
        JsonParser.parseString(DataStore.dated(File("stubs/server/data/$path").readText())).asJsonObject

    @Test
    fun judgeDateAnswersTheTradeDaysOfItsDataFile() = runBlocking {
        val body = JSONObject().put("dateTime", DataStore.dated("2026-12-16")).toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        val result = DhApi.getPrimaryApi().requestJudgeDate(body)

        assertTrue(result.isSuccess)
        val expected = dataFile("dh/investment-adviser/businessIndex/judgeDate.json")
            .getAsJsonObject("data").getAsJsonArray("tradeDates").map { it.asString }
        // The trade days must equal the file's tradeDates strings, in the file's order.
        assertEquals(expected, result.data.tradeDays)
    }

    @Test
    fun textBroadsOnTheCmsHostAreABareListSortedAndPagedAsAsked() = runBlocking {
        val api = DhApi.getSecondaryApi()

        val all = api.getTextBroads("customDate:DESC", 0, 100)!!
        // Page 1 with a page size of 1 selects index 1 of the sorted list, which is what the last
        // assertion compares.
        val second = api.getTextBroads("customDate:DESC", 1, 1)!!

        val dates = all.map { it.customDate!! }
        assertEquals(dates.sortedDescending(), dates)
        // The first call's page size of 100 must return every row of the file for this count to
        // match.
        assertEquals(dataFile("dh/text-broads.json").getAsJsonArray("rows").size(), all.size)
        assertEquals(listOf(all[1].id), second.map { it.id })
    }
}
