/*
 * Drives ApiResponsibility's profit-effect, limit-up pool, block-ranking and limit-up search
 * requests end to end against a StandInServer that serves a per-test copy of stubs/server/data.
 * connect() starts the server, opens ApiResponsibility's connection and blocks until the binder
 * reports VALID_PERMISSION, so every test begins on a permitted connection. disconnect() closes
 * ApiResponsibility, then clears ClientManager and ConnectionClient, then stops the server. Each
 * request is handed a Result listener, and waitUntil polls it while idling the main looper so
 * callbacks posted there are delivered.
 */
package com.cyvivio.app.main.api

import android.os.Looper
import com.cyvivio.app.main.api.entity.DhQuotation
import com.cyvivio.app.main.api.entity.LimitUpQueue
import com.cyvivio.app.main.api.entity.LimitUpSearch
import com.cyvivio.app.main.api.entity.ProfitEffect
import com.cyvivio.app.main.api.model.SortParams
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import net.valvarex.quote.sdk.ClientManager
import net.valvarex.quote.sdk.ConnectionClient
import net.valvarex.quote.sdk.ConnectionStatus
import net.valvarex.quote.sdk.SortParams as QuoteSortParams
import net.valvarex.quote.sdk.StateCallbackAdapter
import net.valvarex.quote.sdk.Updatable
import net.valvarex.toolkit.common.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.DataStore
import standin.StandInServer

/**
 * The limit-up and sentiment requests (mf 114) as the app sends them through ApiResponsibility,
 * against the server stand-in on a free loopback port, over the connection the app makes to the
 * limit-up server (server type 34: ws://ip:serverPort, no token).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiResponsibilityTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so a test that
     * removes a data file affects only itself.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var server: StandInServer
    /** The stand-in's data files, copied so that a test may take one away. */
    private lateinit var data: File

    private class Result<T> : Updatable<T> {
        @Volatile var data: List<T>? = null
        @Volatile var error: Pair<Int, String?>? = null

        override fun onUpdateDataList(dataList: List<T>, code: Int, message: String?) {
            data = dataList
        }

        override fun onUpdateError(code: Int, message: String?) {
            error = code to message
        }

        override fun onUpdateEmptyList(message: String?) {
            data = emptyList()
        }
    }

    @Before
    fun connect() {
        // the app's Application does this before anything logs
        AppContext.init(RuntimeEnvironment.getApplication())
        data = tmp.newFolder("data")
        File("stubs/server/data").copyRecursively(data, overwrite = true)
        // Port 0 lets the server take any free port, and server.address carries the chosen address
        // into the ws url below.
        server = StandInServer(data, 0, 60_000L).start()
        // This is an AtomicBoolean because onConnectionBinder may run on the SDK's thread while
        // waitUntil reads it on the test thread.
        val permitted = AtomicBoolean(false)
        // as GetConfigCoroutine / LoginViewModel build it from config/query_server_info
        ApiResponsibility.connect("ws://" + server.address, object : StateCallbackAdapter() {
            override fun onConnectionBinder(status: ConnectionStatus, reason: String) {
                if (status == ConnectionStatus.VALID_PERMISSION) permitted.set(true)
            }
        })
        // Any status other than VALID_PERMISSION is ignored, so a connection that is refused or
        // never binds shows up as the 15-second timeout failure.
        waitUntil { permitted.get() }
    }

    @After
    fun disconnect() {
        // The order matters: the app's connection closes before the SDK's shared client state is
        // cleared, so the next test's connect starts with no leftover clients. The server stops
        // last.
        ApiResponsibility.disconnect()
        ClientManager.shutdownAll(true)
        ConnectionClient.clear(true)
        server.stop()
    }

    /**
     * Polls the condition every 20 ms and idles the main looper on each round. The condition is
     * checked before the deadline, so a condition that becomes true on the last round still
     * passes. Otherwise fail() throws and ends the test.
     */
    private fun waitUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun profitEffectRowsReachTheListener() {
        val result = Result<ProfitEffect>()
        // Both days go through DataStore.dated and then toLong, so they compare directly with
        // ProfitEffect.trade_day. They go back to strings through the templates in the request.
        val (day1, day2) = DataStore.dated("20261215").toLong() to DataStore.dated("20261216").toLong()
        ApiResponsibility.requestProfitEffect("$day1", "$day2", SortParams(), result)
        waitUntil { result.data != null || result.error != null }

        assertNull(result.error)
        // associateBy keeps only the last row for a repeated trade_day. The keys assertion then
        // checks that exactly these two days came back.
        val days = result.data!!.associateBy { it.trade_day }
        assertEquals(setOf(day1, day2), days.keys)
        assertEquals(58, days[day2]!!.lim_up_count)
        assertEquals(3.0, days[day2]!!.profit_effect_1!!, 1e-9)
        assertEquals(5, days[day1]!!.lim_up_top_depth)
    }

    @Test
    fun limitUpPoolsAreTheListAskedNarrowedByTheBlockFilter() {
        // page 74333's lists (sf 21): the sealed limit-ups, then those of the chosen block only
        val fixed = Result<LimitUpQueue>()
        ApiResponsibility.requestLimitUpQueueNPool("", "lim_up_fixed", SortParams(), listener = fixed)
        val banks = Result<LimitUpQueue>()
        // Unlike fixed, banks passes "or" with the single block 银行, so its rows must be the fixed
        // list narrowed to the two bank codes, in the same order.
        ApiResponsibility.requestLimitUpQueueNPool("", "lim_up_fixed", SortParams(), "or", listOf("银行"), banks)
        // Both requests are in flight on the one connection at once, and the wait ends only when
        // both have an outcome.
        waitUntil { (fixed.data != null || fixed.error != null) && (banks.data != null || banks.error != null) }

        assertNull(fixed.error)
        assertEquals(listOf("600000", "000001", "601318", "300750"), fixed.data!![0].dataList!!.map { it.code })
        assertEquals(listOf("600000", "000001"), banks.data!![0].dataList!!.map { it.code })
        // An empty unanswered() shows that the server replied to every request it received,
        // including both pool requests.
        assertTrue(server.apps.unanswered().isEmpty())
    }

    @Test
    fun blockRankingComesBackAsDhQuotations() {
        // a block's members by rise rate, highest first, first page of two, with the app's own
        // snapshot fields (limit-up cause, shuang_zi) carried onto the quotation
        val result = Result<DhQuotation>()
        ApiResponsibility.requestSymbolRankingByBlock(mutableListOf("name", "now", "price_rise_rate", "lim_up_cause", "shuang_zi"),
            arrayOf("BK0475"), "price_rise_rate", QuoteSortParams(null, true, 0, 2), result)
        waitUntil { result.data != null || result.error != null }

        assertNull(result.error)
        val quotes = result.data!!
        // Two codes in exactly this order check the page size and the descending price_rise_rate
        // order together.
        assertEquals(listOf("600000", "601318"), quotes.map { it.code })
        assertEquals("浦发银行", quotes[0].name)
        assertEquals(10.32, quotes[0].price, 1e-9)
        assertEquals("银行", quotes[0].limitUpCause)
        assertEquals(1, quotes[0].shuang_zi)
    }

    @Test
    fun aConnectAfterDisconnectWithTheSameUrlServesRequests() {
        // as the app does on exit and a later login: the same server's url again
        ApiResponsibility.disconnect()
        val permitted = AtomicBoolean(false)
        // permitted is a new flag, so the wait can pass only on this reconnection's
        // VALID_PERMISSION, not on the one from setup.
        ApiResponsibility.connect("ws://" + server.address, object : StateCallbackAdapter() {
            override fun onConnectionBinder(status: ConnectionStatus, reason: String) {
                if (status == ConnectionStatus.VALID_PERMISSION) permitted.set(true)
            }
        })
        waitUntil { permitted.get() }
        val result = Result<ProfitEffect>()
        // Here the day stays a String for the request and is converted only for the comparison
        // with trade_day.
        val day = DataStore.dated("20261216")
        ApiResponsibility.requestProfitEffect(day, day, SortParams(), result)
        waitUntil { result.data != null || result.error != null }

        assertNull(result.error)
        assertEquals(58, result.data!!.first { it.trade_day == day.toLong() }.lim_up_count)
    }

    @Test
    fun aFailedRequestReportsTheErrorCode() {
        // without its data file the stand-in answers the limit-up search (sf 50) with 202404
        assertTrue(File(data, "quote/114_50.json").delete())
        val result = Result<LimitUpSearch>()
        ApiResponsibility.requestLimitUpSearch("600519", 10, listOf(1), emptyList(), result)
        waitUntil { result.data != null || result.error != null }

        assertNull(result.data)
        assertEquals(-221216, result.error!!.first)
        // The message must name the missing file by its base name, 114_50.
        assertTrue(result.error!!.second!!.contains("114_50"))
    }
}
