/*
 * Opens WebSocket connections to the StandInServer's message-centre path for two user ids and
 * checks that a message addressed to one arrives on that user's socket only. start() launches the
 * server on a free port. connect() creates a DZQuotationManager per user, records it in managers
 * and blocks until its Inbox sees onOpen. stop() disconnects every recorded manager before
 * stopping the server. Inbox keeps incoming frames in a CopyOnWriteArrayList, so the socket's
 * thread can add to it while the test thread reads.
 */
package com.cyvivio.app.main.api

import android.os.Looper
import com.google.gson.JsonObject
import dz.app.quote.network.DZNetWorkOptions
import dz.app.quote.network.DZQuotationManager
import dz.app.quote.network.DZQuotationManagerFactory
import dz.app.quote.network.DZStateCallback
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

/**
 * The message-centre WebSocket of the server stand-in, opened as NotificationWebSocketManager opens
 * it (a quotation manager of DZQuotationManagerFactory on <gateway>/dms-message-center/ws/<userId>),
 * on the stand-in's loopback address: a message reaches the user it names and no other.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageCentreStandInTest {

    private lateinit var server: StandInServer
    /**
     * Every manager created is kept here so that stop() can disconnect it even when a test fails
     * midway.
     */
    private val managers = mutableListOf<DZQuotationManager>()

    private class Inbox : DZStateCallback {
        @Volatile var open = false
        val messages = CopyOnWriteArrayList<String>()
        override fun onOpen(url: String?) { open = true }
        override fun onClose(url: String?, code: Int, reason: String?) {}
        override fun onError(url: String?, e: Exception?) {}
        override fun onMessageReceived(message: String?) { message?.let { messages.add(it) } }
        override fun onMessageSent(message: String?, success: Boolean) {}
    }

    @Before
    fun start() {
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
    }

    @After
    fun stop() {
        managers.forEach { it.disconnect() }
        server.stop()
    }

    /**
     * Works like the other polling loops: every 20 ms it idles the main looper, with a fixed limit
     * of 10 seconds before fail() throws.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun connect(userId: String): Inbox {
        val inbox = Inbox()
        val manager = DZQuotationManagerFactory().createQuotationManager(DZNetWorkOptions.DEFAULT_OPTIONS)
        managers.add(manager)
        // AppConfig.webSocketUrl + "/" + userId, with the gateway's host on this machine
        manager.connect("ws://127.0.0.1:${server.port}/jgateway/dms-message-center/ws/$userId", inbox)
        // Returns only after onOpen, so a message delivered afterwards has an open socket to
        // reach.
        waitUntil { inbox.open }
        return inbox
    }

    @Test
    fun aMessageReachesTheUserItNamesOnly() {
        val addressee = connect("10001")
        val other = connect("10002")

        val message = JsonObject().apply {
            addProperty("users", "10001")
            addProperty("title", "价格预警")
            addProperty("content", "浦发银行涨幅超过2%")
            addProperty("msgType", 200)
            add("transContent", JsonObject().apply { addProperty("stockCode", "600000") })
        }
        // deliver returns how many sockets received the message. A result of 1 while both users
        // are connected shows that the users field selected a single socket.
        assertEquals(1, server.apps.messages().deliver(message))

        waitUntil { addressee.messages.isNotEmpty() }
        val received = JSONObject(addressee.messages[0])
        assertEquals("价格预警", received.getString("title"))
        assertEquals(200, received.getInt("msgType"))
        // transContent arrives as JSON text, which the app rebroadcasts for its dialog
        assertEquals("600000", JSONObject(received.getString("transContent")).getString("stockCode"))
        // The 200 ms pause gives a wrongly routed frame time to arrive. Without it, the zero count
        // would pass even if routing were wrong.
        Thread.sleep(200)
        assertEquals(0, other.messages.size)
    }
}
