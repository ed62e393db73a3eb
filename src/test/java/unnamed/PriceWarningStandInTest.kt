/*
 * Opens the app's quote connection to a StandInServer started from the stubs/server/data files.
 * Each request then goes through send, which waits for its Reply. Setup order matters: AppContext
 * first, then the server, then connect followed by a wait for isConnected. Teardown disconnects
 * before stopping the server.
 */
package unnamed

import android.os.Looper
import com.cyvivio.app.main.api.model.DZHistoryWarnResp
import com.cyvivio.app.main.api.model.DZWarnCommonResp
import dz.app.quote.DZQuotationReceiverManager
import dz.app.quote.DZRequest
import dz.app.quote.DZResponse
import dz.app.quote.DZResponseOnceAdapter
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import net.valvarex.toolkit.common.AppContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

/**
 * Price alerts (mf 111) through the app's condition requests against the server stand-in: an
 * alert is added, the quote (600000 at 10.32 in the stand-in's data) meets its rise price but
 * not its fall price, and the trigger record is listed and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PriceWarningStandInTest {

    private lateinit var server: StandInServer
    private lateinit var url: String

    /**
     * Collects the reply for one request id. The fields are volatile so that a write from another
     * thread is seen by the polling loop in waitUntil.
     */
    private class Reply<T : DZResponse>(reqId: String, private val cls: Class<T>) : DZResponseOnceAdapter<T>(reqId) {
        @Volatile var response: T? = null
        @Volatile var error: String? = null

        /**
         * Tells the adapter which response class to build from the reply.
         */
        override fun getTClass(): Class<out DZResponse> = cls

        override fun onResponse(response: T) {
            this.response = response
        }

        override fun onError(message: String?, e: Exception?) {
            // A null message still becomes non-null, so the wait ends on every error.
            error = message ?: "error"
        }
    }

    @Before
    fun startServer() {
        // the replies log through PrintUtils, which writes under the app's context
        AppContext.init(RuntimeEnvironment.getApplication())
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
        url = server.getQuoteUrl("standin-token")
        // the app's alert requests go out on the quote connection that is already open
        DZQuotationReceiverManager.get().connect(url)
        waitUntil { DZQuotationReceiverManager.get().isConnected(url) }
    }

    @After
    fun stopServer() {
        DZQuotationReceiverManager.get().disconnectAll()
        server.stop()
    }

    /**
     * Polls for up to 15 seconds. Each round idles the Robolectric main looper so callbacks posted
     * to it run, then sleeps 20 ms before checking again.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun <T : DZResponse> send(request: DZRequest, cls: Class<T>): T {
        // The Reply is keyed by the request's userReqId. Any error fails the test before the
        // response is used.
        val reply = Reply(request.userReqId, cls)
        DZQuotationReceiverManager.get().send(request, reply)
        waitUntil { reply.response != null || reply.error != null }
        assertEquals(null, reply.error)
        return reply.response!!
    }

    @Test
    fun alertMetByTheQuoteIsRecordedAndDeleted() {
        val bean = DzWarnBean().apply {
            customerId = 7
            marketId = 1
            code = "600000"
            priceUpSwitch = true
            priceUp = 10.0
            priceDownSwitch = true
            priceDown = 9.5
            holdUpPriceSwitch = false
            holdDownPriceSwitch = false
            rateUpSwitch = false
            rateDownSwitch = false
            jumpRateUpEnable = false
            jumpRateDownEnable = false
            frequency = 1
        }
        // Only the price switches are on. 10.32 reaches the 10.0 rise price but stays above the
        // 9.5 fall price, so exactly one record is expected.
        assertEquals(0, send(PriceWarningRequest(url, "add-1", bean), DZWarnCommonResp::class.java).code)

        // Customer 7 matches the bean's customerId, so the history lists this alert's trigger.
        val history = send(HistoryWarnRequest(url, "history-1", 0, "600000", 7), DZHistoryWarnResp::class.java).dataList
        assertEquals(1, history.size)
        assertEquals("price_up", history[0].type)
        assertEquals(10.0, history[0].setPrice!!, 1e-9)
        assertEquals("浦发银行", history[0].stockName)

        // the stand-in numbers its records from 1
        assertEquals(0, send(DeleteRecHistoryRequest(url, "delete-1", listOf(1L), 7), DZWarnCommonResp::class.java).code)
        assertEquals(0, send(HistoryWarnRequest(url, "history-2", 0, "600000", 7), DZHistoryWarnResp::class.java).dataList.size)
    }
}
