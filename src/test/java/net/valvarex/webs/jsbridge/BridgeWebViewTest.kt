package net.valvarex.webs.jsbridge

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The in-app H5 bridge (job 76): a page's executeNative message reaches the registered handler
 * and the handler's reply goes back to the page's callback; messages follow the bridge's rules.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BridgeWebViewTest {
    private lateinit var webView: BridgeWebView
    /**
     * The same URL is passed to loadUrl and to each onPageFinished call.
     */
    private val pageUrl = "http://127.0.0.1/h5/index.html?t=session"

    @Before
    fun loadPage() {
        webView = BridgeWebView(RuntimeEnvironment.getApplication())
        webView.loadUrl(pageUrl)
        // onPageFinished is called directly; it is where the bridge script gets run in the page.
        webView.bridgeWebViewClient.onPageFinished(webView, pageUrl)
    }

    /** What the page's bridge script does for callHandler: signal the queue, then hand it over. */
    private fun pageSends(vararg messages: JSONObject) {
        val client = webView.bridgeWebViewClient
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"))
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).lastLoadedUrl)
        val queue = JSONArray()
        messages.forEach { queue.put(it) }
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + Uri.encode(queue.toString())))
    }

    /** The message the last javascript: URL handed to the page's _handleMessageFromNative. */
    private fun lastMessageToPage(): JSONObject? {
        val url = shadowOf(webView).lastLoadedUrl ?: return null
        val prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('"
        if (!url.startsWith(prefix)) return null
        // Strips the call wrapper and replaces each backslash pair "\x" with "x", so escaped
        // quotes inside the JSON argument become plain again.
        val text = url.removePrefix(prefix).removeSuffix("');").replace(Regex("\\\\(.)")) { it.groupValues[1] }
        return JSONObject(text)
    }

    @Test
    fun executeNativeReachesHandlerAndReplyReturnsToPageCallback() {
        var received: JSONObject? = null
        webView.registerHandler("executeNative") { data, function ->
            received = JSONObject(data)
            // The reply string becomes responseData in a message keyed by the page's callbackId.
            function.onCallBack("{\"code\":0,\"title\":\"关于我们\"}")
        }
        val command = JSONObject().put("command", "msg").put("content", "setNavigationTitle")
            .put("params", JSONObject().put("title", "关于我们").put("url", "https://h5.example/#/app/about"))

        pageSends(JSONObject().put("handlerName", "executeNative").put("data", command.toString()).put("callbackId", "cb_1_100"))

        assertEquals("msg", received!!.getString("command"))
        assertEquals("setNavigationTitle", received!!.getString("content"))
        assertEquals("https://h5.example/#/app/about", received!!.getJSONObject("params").getString("url"))
        val reply = lastMessageToPage()!!
        assertEquals("cb_1_100", reply.getString("responseId"))
        assertEquals("关于我们", JSONObject(reply.getString("responseData")).getString("title"))
    }

    @Test
    fun messageSentBeforePageFinishedIsDeliveredAfterItAndPageAnswerReachesCallback() {
        val fresh = BridgeWebView(RuntimeEnvironment.getApplication())
        val answers = mutableListOf<String>()
        // The send is queued: no URL is loaded until the page has finished, and the callback waits
        // for an answer carrying the generated callbackId.
        fresh.send("{\"stock\":\"600000\"}", "executeJS") { answers.add(it) }
        // Nothing reaches the page before it has loaded
        assertNull(shadowOf(fresh).lastLoadedUrl)

        fresh.bridgeWebViewClient.onPageFinished(fresh, pageUrl)
        // Switches the field so that lastMessageToPage and pageSends act on the fresh view.
        webView = fresh
        val sent = lastMessageToPage()!!
        assertEquals("executeJS", sent.getString("handlerName"))
        assertEquals("{\"stock\":\"600000\"}", sent.getString("data"))

        // The answer carries only responseId and responseData, no handlerName, so it goes to the
        // stored callback and not to a handler.
        val answer = JSONObject().put("responseId", sent.getString("callbackId")).put("responseData", "done")
        pageSends(answer)
        assertEquals(listOf("done"), answers)
    }

    @Test
    fun bridgeScriptIsRunInEveryFinishedPage() {
        val view = BridgeWebView(RuntimeEnvironment.getApplication())
        view.bridgeWebViewClient.onPageFinished(view, pageUrl)
        val script = shadowOf(view).lastLoadedUrl
        assertTrue(script.startsWith("javascript:(function ()"))
        assertTrue(script.contains("window.WebViewJavascriptBridge = bridge;"))
    }

    @Test
    fun messageWithoutCallbackIdOrForUnknownHandlerGetsNoReply() {
        var calls = 0
        webView.registerHandler("executeNative") { _, function ->
            calls++
            function.onCallBack("ignored")
        }
        // The first message has no callbackId, so the handler runs but its reply is dropped. The
        // second names an unregistered handler, so nothing runs. The last loaded URL therefore
        // stays the _fetchQueue call, and lastMessageToPage returns null.
        pageSends(
            JSONObject().put("handlerName", "executeNative").put("data", "{\"command\":\"log\"}"),
            JSONObject().put("handlerName", "noSuchHandler").put("data", "{}").put("callbackId", "cb_2_1")
        )
        assertEquals(1, calls)
        assertNull(lastMessageToPage())
    }

    @Test
    fun answerWithoutPendingCallbackIsSkippedAndLaterMessagesStillRun() {
        var received: String? = null
        webView.registerHandler("executeNative") { data, _ -> received = data }
        // JAVA_CB_9_9 matches no pending callback and is skipped, and the next message in the same
        // queue still reaches its handler.
        pageSends(
            JSONObject().put("responseId", "JAVA_CB_9_9").put("responseData", "late"),
            JSONObject().put("handlerName", "executeNative").put("data", "{\"command\":\"log\"}")
        )
        assertEquals("{\"command\":\"log\"}", received)
    }
}
