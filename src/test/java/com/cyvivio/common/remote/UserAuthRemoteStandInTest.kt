/*
 * Runs login, rights, cancellation, the LoginViewModel config chain, symbol search and the
 * judge-date query through the app's own clients under Robolectric, with the JVM's HTTP proxy
 * pointed at a StandInServer. AppContext is initialised before the server starts. Teardown
 * disconnects the quote and limit-up clients, then clears the proxy and stops the server. Tests
 * that rely on callbacks poll with waitUntil, which runs the main looper's queued work between
 * checks until the condition holds or 15 seconds pass.
 */
package com.cyvivio.common.remote

import android.os.Looper
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.entity.LimitUpQueue
import com.cyvivio.app.main.api.model.SortParams
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.util.AppConfig
import com.cyvivio.util.H5UrlManager
import java.io.File
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.valvarex.quote.sdk.ClientManager
import net.valvarex.quote.sdk.ConnectionClient
import net.valvarex.quote.sdk.UpdateAdapter
import net.valvarex.toolkit.common.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.DataStore
import unnamed.DataListCallback
import unnamed.LoginViewModel
import standin.StandInServer
import standin.UserAuthService

/**
 * The same jobs as UserAuthStandInTest / DhApiStandInTest, through the app's own
 * Retrofit interfaces as the program builds them, on AppConfig's addresses, with the proxy setting
 * pointing them at the server stand-in; the login's config chain, and the symbol search of the
 * quote server's HTTP.
 */
@RunWith(RobolectricTestRunner::class)
class UserAuthRemoteStandInTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        AppContext.init(RuntimeEnvironment.getApplication())
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
        StandInNetwork.pointAt(server)
    }

    @After
    fun stop() {
        ApiResponsibility.disconnect()
        ClientManager.shutdownAll(true)
        ConnectionClient.clear(true)
        StandInNetwork.clear()
        server.stop()
    }

    @Test
    fun loginGoodAndBadPasswordAndAClosedRightsList() = runBlocking {
        val remote = UserAuthRemote(UserAuthApi.api)

        // A wrong password returns a failed result carrying CODE_BAD_LOGIN rather than throwing.
        val bad = remote.login("13800000001", "wrong-password", "test-device", "0019")
        assertFalse(bad.isSuccess)
        assertEquals(UserAuthService.CODE_BAD_LOGIN, bad.code)

        val good = remote.login("13800000001", "demo1234", "test-device", "0019")
        assertTrue(good.isSuccess)
        val session = good.data!!.sessionCode
        UserAuthRemote.setSessionCode(session)

        val rights = remote.getRightList(session)
        assertTrue(rights.isSuccess)
        // The list must be non-empty, and every function in it must be closed, with status 0.
        assertTrue(rights.data!!.isNotEmpty() && rights.data!!.all { it.status == 0 })
    }

    @Test
    fun aLoginWhoseScreenClosedRunsNoFurther() = runBlocking {
        var carriedOn = false
        launch {
            // the screen that started the login closes before the answer comes
            cancel()
            // The coroutine is already cancelled, so login is expected to throw
            // CancellationException and the assignment below never runs. join returns without
            // rethrowing that exception.
            UserAuthRemote(UserAuthApi.api).login("13800000001", "demo1234", "test-device", "0019")
            carriedOn = true
        }.join()
        assertFalse(carriedOn)
    }

    @Test
    fun theLoginsConfigChainKeepsTheH5MapAndConnectsTheLimitUpServer() {
        // h5Address is cleared first, so the page address checked below must come from this
        // login's chain.
        AppConfig.h5Address = null
        val login = LoginViewModel()
        login.login("13800000001", "demo1234", false)
        // The login status is posted asynchronously, and code 0 marks a completed login.
        waitUntil { login.getLoginStatus().value != null }
        assertEquals(0, login.getLoginStatus().value!!.code)

        // the first tap on an H5 link builds its page's address at once
        var page: String? = null
        H5UrlManager.requestServiceUrl("contactUs") { page = it }
        assertTrue(page!!.startsWith(server.httpUrl + "/h5/contactUs.html?t="))

        // the limit-up server (type 34), token-less as the chain connects it, answers a pool
        assertEquals("ws://" + server.address, AppConfig.pluginUrlValue)
        var pool: List<LimitUpQueue>? = null
        ApiResponsibility.requestLimitUpQueueNPool("", "lim_up_broken", SortParams(), listener = object : UpdateAdapter<LimitUpQueue>() {
            override fun onUpdateDataList(list: MutableList<LimitUpQueue>, code: Int, message: String?) {
                pool = list
            }
        })
        waitUntil { pool != null }
        // Only the first pool entry is checked, for its codes in order.
        assertEquals(listOf("002594", "688981"), pool!![0].dataList!!.map { it.code })
    }

    @Test
    fun symbolSearchFindsAStockByCodeInitialsOrName() {
        // the search page's query (reqtype 85 to the quote server's HTTP) for each kind of text
        for (text in listOf("600519", "gzmt", "茅台")) {
            var found: List<Symbol>? = null
            // The query goes to the server's own HTTP address with an empty int array, and each of
            // the three texts must find the single stock 600519.
            QuoteRequestApi(server.httpUrl).querySymbolList(intArrayOf(), text, object : DataListCallback<Symbol> {
                override fun onUpdateDataList(data: List<Symbol>, totalPage: Int, moreFlag: String?) {
                    found = data
                }

                // Empty and error answers both set found, so waitUntil ends and the assertion
                // below fails with the text as its message.
                override fun onUpdateEmptyList(message: String?) {
                    found = emptyList()
                }

                override fun onUpdateError(code: Int, message: String?) {
                    found = emptyList()
                }
            })
            waitUntil { found != null }
            assertEquals(text, listOf("600519"), found!!.map { it.code })
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            // Idling the main looper runs the callbacks posted to it, and the sleep gives network
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun judgeDateThroughDhRemoteClient() = runBlocking {
        // The date passes through DataStore.dated, as in DhApiStandInTest, and only a non-empty
        // day list is required here.
        val result = DhRemoteClient(DhApi.getPrimaryApi()).queryJudgeDate(DataStore.dated("2026-12-16"))

        assertTrue(result.isSuccess)
        assertTrue(result.data.tradeDays!!.isNotEmpty())
    }
}
