/*
 * Drives price alerts end to end in Robolectric through the app's login, with the AppHost rule
 * granting rights, logging in, waiting and taking screenshots. openAlertPage goes from a stock
 * page to the alert set-up page and returns only once the expected price is shown there. Job 66
 * saves an up alert through that page. Job 67 first sends an alert directly over a quote
 * connection, then reads and deletes it in the alert list. The last two tests check failure
 * reporting without the UI: a delete callback given a non-zero answer, and a local WebSocket
 * server that closes the connection on the alert request.
 */
package com.cyvivio.app.main.market.warning

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.AppHost
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.model.DZWarnCommonResp
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import dz.app.quote.DZQuotationReceiverManager
import dz.app.quote.DZResponse
import dz.app.quote.DZResponseOnceAdapter
import java.net.InetSocketAddress
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import unnamed.DataListCallback
import unnamed.DzWarnBean
import unnamed.PriceWarningRequest
import unnamed.WarningViewModel

/**
 * Price alerts (jobs 66-67) from a session made through the app's login: the stock page's alert
 * button opens the set-up page (DhWarningActivity) for 600000, quoted by the stand-in at 10.32
 * (previous close 10.08); its right button opens the alert list (DhWaringListActivity).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class WarningJobsTest {

    /**
     * JUnit rule; each test reaches app, server, login, waitFor and the other helpers through it,
     * mostly inside with(host).
     */
    @get:Rule
    val host = AppHost()

    /** The stock page of 600000 (or [stock]), its alert button, then the set-up page once the quote [price] came. */
    private fun AppHost.openAlertPage(main: Activity, stock: BaseStock = BaseStock(1, "600000"), price: String = "10.32"): Activity {
        // Kept so that the wait below accepts only a stock page opened by this call; in job 66 the
        // second call would otherwise match the stock page left on top by the first.
        val before = top
        StockDetailActivity.start(main, stock)
        // The block yields null until a new StockDetailActivity is on top, so the alert button
        // R.id.warrant is clicked only on that page.
        waitFor("the stock page") { top?.takeIf { it !== before && it is StockDetailActivity } }.findViewById<View>(R.id.warrant)!!.performClick()
        val page = awaitActivity("com.cyvivio.app.main.market.warning.activity.DhWarningActivity")
        // Waiting for the exact price text means the quote has arrived before the test types in a
        // price, so the save checks compare against 10.32 (or the given price).
        waitFor("the quote on the alert page") {
            page.findViewById<TextView>(R.id.stock_price)!!.takeIf { it.text.toString() == price }
        }
        return page
    }

    /**
     * Reads a TextView's current text by id; the !! makes a missing view fail the test at once.
     */
    private fun text(page: Activity, id: Int) = page.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun job66AnUpPriceBelowTheQuoteIsRefusedAndAnAlertAboveItIsKept(): Unit = with(host) {
        // Rights are granted before login() so that the session it creates carries them.
        giveRights(account().first, "hq", "hq_ggyj")
        val main = login()
        val page = openAlertPage(main)
        assertEquals("浦发银行", text(page, R.id.stock_name))
        screen("alert page")

        // a harmless mistake: the up price under the last price
        page.findViewById<EditText>(R.id.price_up_value)!!.setText("9.50")
        // 9.50 is under the 10.32 quote, so save must refuse with the more_than_market_price toast
        // and leave the page open; settle(500) gives the toast time to show.
        page.findViewById<CheckBox>(R.id.up_check)!!.isChecked = true
        page.findViewById<View>(R.id.save)!!.performClick()
        settle(500)
        assertEquals(app.getString(R.string.more_than_market_price), ShadowToast.getTextOfLatestToast())

        // 11.00: saved, the page closes
        page.findViewById<EditText>(R.id.price_up_value)!!.setText("11.00")
        // The up check box stays ticked from the refused try; only the price changes, to 11.00
        // above the quote.
        page.findViewById<View>(R.id.save)!!.performClick()
        // A successful save is seen as the page finishing or being destroyed.
        waitFor("the alert page closing") { page.takeIf { it.isFinishing || it.isDestroyed } }
        assertEquals(app.getString(R.string.warning_add_successml), ShadowToast.getTextOfLatestToast())

        // opened again, the page shows the alert the stand-in keeps
        val again = openAlertPage(main)
        // The saved 11.00 comes back formatted as "11", so the field is compared with that text.
        waitFor("the kept alert") { again.findViewById<EditText>(R.id.price_up_value)!!.takeIf { it.text.toString() == "11" } }
        assertTrue(again.findViewById<CheckBox>(R.id.up_check)!!.isChecked)
        // Closing it returns to the stock page, which the next call's before check then passes
        // over.
        again.finish()

        // 000001 of Shenzhen: its quote (plugin/153) and its pushes (quote/104_1) give one change
        val bank = openAlertPage(main, BaseStock(1001, "000001"), "11.26")
        // settle(2_000) lets the pushes arrive, so the change text is read after them and not only
        // from the first quote.
        settle(2_000)
        assertEquals("-1.05%", text(bank, R.id.stock_change))
        screen("000001 alert page")
        assertNoCrash()
    }

    @Test
    fun job67TheAlertListShowsATriggeredAlertAndDeletesIt(): Unit = with(host) {
        giveRights(account().first, "hq", "hq_ggyj")
        val main = login()
        // an alert set earlier (from another device) at 10.00, which the quote 10.32 has met
        val alert = DzWarnBean().apply {
            // Only the up-price switch is on, at 10.0; every other switch and enable flag is off.
            customerId = 10001; marketId = 1; code = "600000"; frequency = 1
            priceUpSwitch = true; priceUp = 10.0; priceDownSwitch = false
            holdUpPriceSwitch = false; holdDownPriceSwitch = false; rateUpSwitch = false; rateDownSwitch = false
            jumpRateUpEnable = false; jumpRateDownEnable = false
        }
        // The alert is sent over its own quote connection, and the send waits until isConnected
        // reports that URL open.
        val url = server.getQuoteUrl("standin-token")
        DZQuotationReceiverManager.get().connect(url)
        waitFor("the quote connection") { DZQuotationReceiverManager.get().takeIf { it.isConnected(url) } }
        var added: DZWarnCommonResp? = null
        // The response adapter is tagged "seed" like the request; getTClass names the class the
        // reply is read into.
        DZQuotationReceiverManager.get().send(PriceWarningRequest(url, "seed", alert), object : DZResponseOnceAdapter<DZWarnCommonResp>("seed") {
            override fun getTClass(): Class<out DZResponse> = DZWarnCommonResp::class.java
            override fun onResponse(response: DZWarnCommonResp) { added = response }
        })
        // Waits until onResponse has set added, so the alert exists before the alert page loads
        // its records.
        waitFor("the seeded alert") { added }

        val page = openAlertPage(main)
        // the alerts' connection (AppConfig.statsUrl) open, as the page is once loaded
        waitFor("the alerts' connection") { DZQuotationReceiverManager.get().takeIf { it.isConnected(com.cyvivio.util.AppConfig.statsUrl) } }
        // the right button counts the alert's one record
        waitFor("预警记录(1)") { text(page, R.id.title_bar_custom_right_menu).takeIf { it == "预警记录(1)" } }
        screen("alert page with its record")
        // The title's right button, once it counts the record, opens the alert list.
        page.findViewById<View>(R.id.title_bar_custom_right_menu)!!.performClick()
        val list = awaitActivity("com.cyvivio.app.main.market.warning.activity.DhWaringListActivity")
        val rows = list.findViewById<RecyclerView>(R.id.refreshRecyclerView)!!
        // Rows are RecyclerView children; the first child appears once the list has loaded the
        // alert.
        val row = waitFor("the alert row") { rows.takeIf { it.childCount > 0 }?.getChildAt(0) }
        screen("alert list")
        assertEquals("浦发银行", row.findViewById<TextView>(R.id.tvName)!!.text.toString())
        // The alert price 10.00 lies under the 10.32 quote, and the row must show the triggered
        // state.
        assertEquals(app.getString(R.string.str_warn_triggered), row.findViewById<TextView>(R.id.tvState)!!.text.toString())
        val line = row.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0)
        // The inner list's first line shows the alert price and its change from the previous
        // close: (10.00 - 10.08) / 10.08 is about -0.79%.
        assertEquals("10.00(-0.79%)", line.findViewById<TextView>(R.id.tv2)!!.text.toString())

        // deleted, after the confirmation
        row.findViewById<View>(R.id.ivDelete)!!.performClick()
        // settle(300) lets the confirmation dialog appear; its positive button confirms, then the
        // test waits until the list has no child.
        settle(300)
        overlays().last().findViewById<View>(R.id.positive_button)!!.performClick()
        waitFor("the list without the alert") { rows.takeIf { it.childCount == 0 } }
        assertNoCrash()
    }

    /** A delete the server answers with a non-zero code is reported as failed. */
    @Test
    fun aDeleteAnsweredWithAnErrorCodeIsReportedAsFailed() {
        // Null would mean the callback never answered; the assertion needs an explicit false.
        var deleted: Boolean? = null
        // The callback gets an empty list, 1 as its second argument and "refused" as the message,
        // and must hand false to its listener.
        WarningViewModel.DeleteWarningCallback { deleted = it }.onUpdateDataList(emptyList(), 1, "refused")
        assertEquals(false, deleted)
    }

    /** An alert whose connection the server closes on its last try is reported as failed, not left waiting. */
    @Test
    fun anAlertWhoseConnectionClosesIsReportedAsFailed() {
        // Port 0 lets the system pick a free port; the server accepts every connection and closes
        // one with code 1000 as soon as a message on it contains customer_id.
        val server = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {
                if (message.contains("customer_id")) conn.close(1000, "closed")
            }
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() {}
        }
        server.start()
        // start() runs the server on its own thread, so the port is read inside a wait until it is
        // above 0.
        val url = "ws://127.0.0.1:${host.waitFor("the server") { server.port.takeIf { it > 0 } }}/socket"
        try {
            DZQuotationReceiverManager.get().connect(url)
            // takeIf { it } gives null while the answer is false, so the wait ends only once the
            // connection is up.
            host.waitFor("the connection") { DZQuotationReceiverManager.get().isConnected(url).takeIf { it } }
            var failed: Int? = null
            // queryFileInfo sends an empty DzWarnBean; only onUpdateError records anything, so an
            // answer arrives only through the error path.
            QuoteRequestApi(url).queryFileInfo(DzWarnBean(), object : DataListCallback<String> {
                override fun onUpdateDataList(data: List<String>?, totalPage: Int, moreFlag: String?) {}
                override fun onUpdateEmptyList(message: String?) {}
                override fun onUpdateError(code: Int, message: String?) { failed = code }
            }, 0)
            // The wait allows 10 000 ms; the test needs the error callback with -2018 rather than
            // no answer at all.
            assertEquals(-2018, host.waitFor("the failure", 10_000) { failed })
        } finally {
            // Disconnect and stop run even when the assertion fails, so the manager keeps no
            // connection to a stopped server.
            DZQuotationReceiverManager.get().disconnect(url)
            server.stop()
        }
    }
}
