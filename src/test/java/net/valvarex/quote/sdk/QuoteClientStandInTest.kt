/*
 * Runs QuoteClient against a StandInServer started before each test. Clients, cached connections
 * and the server are shut down after each test. Callbacks land in States (connection statuses and
 * token errors) and in Result (data, error or empty list). Both are written from client threads
 * and polled by waitUntil, which pumps Robolectric's main looper between short sleeps. The tests
 * cover websocket and HTTP-gateway connections, snapshots and rankings, push subscriptions through
 * PushManager and PushHelper, reconnecting after a drop, and token errors.
 */
package net.valvarex.quote.sdk

import android.os.Looper
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import dz.app.quote.network.DZHttpConnectionOptions
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.quote.sdk.entity.Quotation
import net.valvarex.quote.sdk.responsibility.DZErrorId
import net.valvarex.quote.sdk.responsibility.QuoteResponsibility
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

/**
 * The quote SDK against the server stand-in (stubs/server), on a free loopback port: connecting as
 * the app does, snapshots and rankings, the reconnect after a lost connection, and token errors.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QuoteClientStandInTest {

    private lateinit var server: StandInServer

    /**
     * Uses copy-on-write lists because callbacks can add entries from client threads while the
     * test thread iterates them.
     */
    private class States : StateCallbackAdapter() {
        val statuses = CopyOnWriteArrayList<ConnectionStatus>()
        val invalidTokens = CopyOnWriteArrayList<Pair<TokenStatus, String>>()

        override fun onConnectionBinder(status: ConnectionStatus, reason: String) {
            statuses.add(status)
        }

        override fun onInvalidToken(type: TokenStatus, token: String, message: String?) {
            invalidTokens.add(type to token)
        }

        /**
         * Counts occurrences rather than testing for presence, so a test can wait for a second
         * VALID_PERMISSION after a reconnect.
         */
        fun count(status: ConnectionStatus) = statuses.count { it == status }
    }

    private class Result<T> : Updatable<T> {
        @Volatile var data: List<T>? = null
        @Volatile var error: Int? = null

        override fun onUpdateDataList(dataList: List<T>, code: Int, message: String?) {
            data = dataList
        }

        override fun onUpdateError(code: Int, message: String?) {
            error = code
        }

        override fun onUpdateEmptyList(message: String?) {
            data = emptyList()
        }
    }

    @Before
    fun startServer() {
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
    }

    @After
    fun stopServer() {
        // Clients and cached connections are torn down before the server stops.
        ClientManager.shutdownAll(true)
        ConnectionClient.clear(true)
        server.stop()
    }

    /** Runs the main looper (advancing its clock by step) until the condition holds. */
    private fun waitUntil(step: Duration = Duration.ZERO, timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        // The deadline is wall-clock time, while idleFor advances the looper's own clock. A step
        // of 500 ms per 20 ms sleep therefore moves looper time 25 times faster than real time.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            // idle runs only tasks that are already due. idleFor also moves the paused looper
            // clock forward, which delayed tasks such as the reconnect retry need.
            if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(20)
        }
    }

    /**
     * The same four fields are asked for by every snapshot and by the block ranking.
     */
    private val fields = listOf(Field.name2, Field.price, Field.priceRiseRate, Field.volume)

    private fun snapshot(client: QuoteClient): List<Quotation> {
        val result = Result<Quotation>()
        // The second stock is in market 1001, which the snapshot test later reads back as
        // marketId.
        client.requestSymbolQuotation(fields, listOf(SimpleStock(0, 1, "600000"), SimpleStock(1, 1001, "000001")), result)
        waitUntil { result.data != null || result.error != null }
        // An error fails here, before data!! could throw.
        assertEquals(null, result.error)
        return result.data!!
    }

    @Test
    fun snapshotAndRankingOverTheQuoteSocket() {
        val states = States()
        val client = QuoteClient.Builder(server.getQuoteUrl("standin-token")).setOnConnectionStateListener(states).connect()
        waitUntil { states.count(ConnectionStatus.VALID_PERMISSION) > 0 }

        val quotes = snapshot(client).associateBy { it.code }
        assertEquals(setOf("600000", "000001"), quotes.keys)
        assertEquals("浦发银行", quotes["600000"]!!.name)
        // priceRiseRate is a fraction: 0.0238 is a 2.38% rise.
        assertEquals(10.32, quotes["600000"]!!.price, 1e-9)
        assertEquals(0.0238, quotes["600000"]!!.priceRiseRate, 1e-9)
        assertEquals(1001, quotes["000001"]!!.marketId)
        assertEquals(-0.0105, quotes["000001"]!!.priceRiseRate, 1e-9)

        // the block's members by rise rate, highest first, first page of two
        val ranking = Result<Quotation>()
        client.requestSymbolRankingByBlock(fields, arrayOf("BK0475"), SortParams(Field.priceRiseRate, true, 0, 2), ranking)
        waitUntil { ranking.data != null || ranking.error != null }
        // The order and the page size of two both come from the server's data, sorted by the
        // request's SortParams.
        assertEquals(listOf("600000", "601318"), ranking.data!!.map { it.code })
    }

    @Test
    fun rankingOfAnEmptyStockListReportsAnError() {
        val client = QuoteClient.Builder(server.getQuoteUrl("standin-token")).connect()
        val ranking = Result<String>()
        // This test does not wait for VALID_PERMISSION; an empty stock list alone must end in
        // REQUEST_EXCEPTION.
        client.requestSymbolRanking(mutableListOf("price"), emptyList(), "price", null,
            QuoteResponsibility.TradeTimeResp::class.java, { "" }, ranking)
        waitUntil { ranking.data != null || ranking.error != null }
        assertEquals(DZErrorId.REQUEST_EXCEPTION, ranking.error)
    }

    @Test
    fun blockRankingByThePluginProtocol() {
        val states = States()
        val client = QuoteClient.Builder(server.getQuoteUrl("standin-token")).setOnConnectionStateListener(states).connect()
        waitUntil { states.count(ConnectionStatus.VALID_PERMISSION) > 0 }

        // the blocks of category 76 by rise rate, highest first, first page of two
        val ranking = Result<BlockSort>()
        client.requestBlockSortList(blockId = 76, sortField = PluginSortField.PRICE_RISE_RATE,
            sortParams = SortParams(desc = true, begin = 0, count = 2), listener = ranking)
        waitUntil { ranking.data != null || ranking.error != null }
        assertEquals(null, ranking.error)
        // BK0475 ranks first with an indexRise of 0.0126.
        assertEquals(listOf("BK0475", "BK0474"), ranking.data!!.map { it.blockCode })
        assertEquals(0.0126, ranking.data!![0].indexRise, 1e-9)
    }

    @Test
    fun snapshotPricesUnderACommaDecimalLocale() {
        val saved = java.util.Locale.getDefault()
        // GERMANY formats decimals with a comma. The price must still read 10.32, which holds only
        // if the response is parsed independently of the default locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            val states = States()
            val client = QuoteClient.Builder(server.getQuoteUrl("standin-token")).setOnConnectionStateListener(states).connect()
            waitUntil { states.count(ConnectionStatus.VALID_PERMISSION) > 0 }
            assertEquals(10.32, snapshot(client).first { it.code == "600000" }.price, 1e-9)
        } finally {
            // Restored in finally so that later tests keep their locale even when the assertion
            // fails.
            java.util.Locale.setDefault(saved)
        }
    }

    @Test
    fun gatewayFoundThroughClientManager() {
        val states = States()
        // Connects through the HTTP address with the token as a query parameter. The asserts below
        // expect the websocket address to be found from it and stored on ClientManager's client.
        val client = QuoteClient.Builder(server.getHttpUrl() + "?token=standin-token").setOnConnectionStateListener(states).connect()
        waitUntil { states.count(ConnectionStatus.VALID_PERMISSION) > 0 }
        // FIRST_CONNECT must appear in the status list along with the VALID_PERMISSION already
        // waited for.
        assertTrue(states.statuses.contains(ConnectionStatus.FIRST_CONNECT))
        assertEquals(server.getQuoteUrl("standin-token"), ClientManager.getClient()!!.wsUrl)
        assertEquals(2, snapshot(client).size)
    }

    @Test
    fun reconnectsAfterTheServerDropsTheConnection() {
        val states = States()
        val client = QuoteClient.Builder(server.getQuoteUrl("standin-token")).setOnConnectionStateListener(states).connect()
        // Waiting for exactly one VALID_PERMISSION lets the later wait for two mark the reconnect.
        waitUntil { states.count(ConnectionStatus.VALID_PERMISSION) == 1 }

        server.dropConnections()
        waitUntil { states.count(ConnectionStatus.CLOSE) > 0 }
        // the retry waits on the main looper
        waitUntil(step = Duration.ofMillis(500)) { states.count(ConnectionStatus.VALID_PERMISSION) == 2 }
        // Only one connection is expected on the server after the retry.
        assertEquals(1, server.connectionCount())
        assertEquals(2, snapshot(client).size)
    }

    @Test
    fun tokenErrorsReachTheListener() {
        val invalid = States()
        // A token the server rejects is reported as INVALID, together with the token itself.
        QuoteClient.Builder(server.getQuoteUrl("not-a-token")).setOnConnectionStateListener(invalid).connect()
        waitUntil { invalid.invalidTokens.isNotEmpty() }
        assertEquals(TokenStatus.INVALID to "not-a-token", invalid.invalidTokens[0])
        assertTrue(invalid.statuses.contains(ConnectionStatus.INVALID_TOKEN))

        val missing = States()
        // With no token in the URL, the type is NOTHING rather than INVALID.
        QuoteClient.Builder(server.getQuoteUrl("")).setOnConnectionStateListener(missing).connect()
        waitUntil { missing.invalidTokens.isNotEmpty() }
        assertEquals(TokenStatus.NOTHING, missing.invalidTokens[0].first)
        assertTrue(missing.statuses.contains(ConnectionStatus.INVALID_TOKEN))
    }

    /** A client with quote rights, bound to PushManager as the app binds its own. */
    private fun bindPushClient(): QuoteClient {
        val states = States()
        val client = QuoteClient.Builder(server.getQuoteUrl("standin-token")).setOnConnectionStateListener(states).connect()
        // The client is bound to PushManager before the permission wait, in the same order the doc
        // comment describes.
        PushManager.bindClient(client)
        waitUntil { states.count(ConnectionStatus.VALID_PERMISSION) > 0 }
        return client
    }

    private fun collector(pushed: MutableList<Quotation>) = object : QuotePush {
        override fun onQuoteListPush(dataList: List<Quotation>?) {
            // A null push list is ignored.
            dataList?.let { pushed.addAll(it) }
        }
    }

    @Test
    fun subscribedQuotesArePushed() {
        bindPushClient()
        val pushed = CopyOnWriteArrayList<Quotation>()
        val receiver = collector(pushed)
        val subscribed = Result<String>()
        // The returned key is what unsubscribe needs later. The Result listener gets the
        // subscription's acknowledgement.
        val key = PushManager.subscribe(PushManager.SubscribeInfo(1, "600000", PushType.QUOTE, receiver), true, subscribed)
        waitUntil { subscribed.data != null || subscribed.error != null }
        assertEquals(null, subscribed.error)

        server.pushAll()
        waitUntil { pushed.isNotEmpty() }
        assertEquals("600000", pushed[0].code)
        assertEquals(10.32, pushed[0].price, 1e-9)
        // Unsubscribing and unbinding keep this test's receiver and client from lingering in
        // PushManager.
        PushManager.unsubscribe(key)
        PushManager.unbindClient()
    }

    @Test
    fun aHolderSubscribedTwiceIsRemovedFromTheServer() {
        val client = bindPushClient()
        val pushed = CopyOnWriteArrayList<Quotation>()
        val receiver = collector(pushed)
        // the same screen subscribes the same stock twice, then drops all its subscriptions
        val helper = PushHelper()
        val subscribed = Result<String>()
        // Only the first subscription waits for its acknowledgement; the second, for the same
        // stock, is sent right after without a listener.
        helper.subscribeDetail(SimpleStock(0, 1, "600000"), PushType.QUOTE, receiver, true, subscribed)
        waitUntil { subscribed.data != null || subscribed.error != null }
        helper.subscribeDetail(SimpleStock(0, 1, "600000"), PushType.QUOTE, receiver)
        val removed = Result<String>()
        // A single unsubscribe call on the helper must remove both subscriptions; removed reports
        // the server's answer.
        helper.unsubscribe(true, removed)
        waitUntil(timeoutMillis = 5_000) { removed.data != null || removed.error != null }
        assertEquals(null, removed.error)

        server.pushAll()
        // The snapshot round trip gives any push sent by pushAll time to arrive before pushed is
        // checked to be empty.
        snapshot(client)
        assertTrue(pushed.isEmpty())
        PushManager.unbindClient()
    }

    @Test
    fun requestsGoByHttpPostWhenHttpOptionsAreSet() {
        val option = ConnectionOption().apply { httpConnectionOptions = DZHttpConnectionOptions("standin-token") }
        // Builds the client from the HTTP address with DefaultClientWrapper and HTTP options, so
        // requests are expected to go as HTTP POST.
        val client = QuoteClient.Builder(server.getHttpUrl() + "/")
            .setClientWrapper(DefaultClientWrapper())
            .setConnectionOption(option)
            .connect()
        try {
            assertEquals(2, snapshot(client).size)
            // No socket may be opened when requests go over HTTP.
            assertEquals(0, server.connectionCount())
        } finally {
            // Clears the network options on DZQuotationReceiverManager.get(), so later tests do
            // not inherit the HTTP setting.
            dz.app.quote.DZQuotationReceiverManager.get().setNetworkOptions(null)
        }
    }
}
