/*
 * Loads a page through ValvoZaWeb into a BridgeWebView hosted by a bare Activity and plays the
 * page's side of the JS bridge by hand, so each SDK handler can be called by name and its answer
 * read back. pageCalls first signals that messages are queued, then delivers the queue as a
 * fetchQueue URL, and decodes the javascript: URL the bridge loads in reply. The tests check each
 * handler's code field and its effects: finishing the activity, started activities and their
 * extras, a camera result, recording state and refused paths.
 */
package com.valvoza.shop.webcore.jssdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import com.valvoza.shop.webcore.core.ValvoZaWeb
import com.valvoza.shop.webcore.jssdk.image.imageselector.ImageSelector
import com.valvoza.shop.webcore.jssdk.image.imageselector.ImageSelectorActivity
import com.valvoza.shop.webcore.jssdk.image.preview.MoreImageShowActivity
import net.valvarex.webs.jsbridge.BridgeWebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.WebJsHandlers
import java.io.File

/**
 * The live-room page's JS SDK (job 77): a page loaded through ValvoZaWeb calls the SDK handlers by
 * name over the bridge and gets their answers back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ValvoZaJsSdkTest {
    private lateinit var activity: Activity
    private lateinit var webView: BridgeWebView
    /**
     * Gives each call its own callbackId, such as cb_1_1 and cb_2_1, so a reply can be matched to
     * its call.
     */
    private var nextId = 1
    private val pageUrl = "http://127.0.0.1/live/room?id=1"

    @Before
    fun loadLiveRoom() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val web = ValvoZaWeb.with(activity).setWebParent(parent, ViewGroup.LayoutParams(-1, -1))
            .useDefaultUI().useDefaultTopIndicator(0xFF3366CC.toInt()).buildWeb().loadUrl(pageUrl)
        webView = web.webView as BridgeWebView
        // Robolectric's WebView does not load pages, so the client's page-finished step is called
        // directly.
        webView.bridgeWebViewClient.onPageFinished(webView, pageUrl)
    }

    /** The page calls WebViewJavascriptBridge.callHandler(name, params, callback); returns its answer. */
    private fun pageCalls(name: String, params: JSONObject): JSONObject? {
        val callbackId = "cb_${nextId++}_1"
        val client = webView.bridgeWebViewClient
        // This URL tells the bridge client that the page has queued messages, and the queue itself
        // arrives with the next URL.
        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/")
        val queue = JSONArray().put(JSONObject().put("handlerName", name).put("data", params.toString()).put("callbackId", callbackId))
        // The queue is a JSON array holding one message with the handler name, the data as a JSON
        // string and the callbackId. It is URI-encoded after the return prefix.
        client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + Uri.encode(queue.toString()))
        val url = shadowOf(webView).lastLoadedUrl
        val prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('"
        // A handler that has not answered by now leaves some other URL last, and the call returns
        // null.
        if (!url.startsWith(prefix)) return null
        // Strips the prefix and the closing quote, bracket and semicolon, then replaces each
        // backslash and the character after it with that character. A backslash before a quote is
        // therefore dropped, and a doubled backslash becomes one.
        val message = JSONObject(url.removePrefix(prefix).removeSuffix("');").replace(Regex("\\\\(.)")) { it.groupValues[1] })
        assertEquals(callbackId, message.getString("responseId"))
        // responseData is itself a JSON string and is parsed again.
        return JSONObject(message.getString("responseData"))
    }

    @Test
    fun closeWindowFinishesTheRoomAndAnswersThePage() {
        val answer = pageCalls("closeWindow", JSONObject())!!
        assertEquals(0, answer.getInt("code"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun getSystemInfoAnswersBrandAndModel() {
        val answer = pageCalls("getSystemInfo", JSONObject())!!
        assertEquals(0, answer.getInt("code"))
        assertEquals(Build.BRAND, answer.getString("brand"))
        assertEquals(Build.MODEL, answer.getString("model"))
    }

    @Test
    fun previewImageOpensViewerAtCurrentImage() {
        val urls = JSONArray().put("http://127.0.0.1/a.png").put("http://127.0.0.1/b.png")
        val answer = pageCalls("previewImage", JSONObject().put("urls", urls).put("current", "http://127.0.0.1/b.png"))!!
        assertEquals(0, answer.getInt("code"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MoreImageShowActivity::class.java.name, started.component!!.className)
        // b.png is at index 1 of urls, so the viewer opens at item 1.
        assertEquals(1, started.getIntExtra("current_item", -1))
        assertEquals(urls.toString(), started.getStringExtra("images"))
    }

    @Test
    fun previewImageWithoutUrlsFailsAndOpensNothing() {
        val answer = pageCalls("previewImage", JSONObject().put("current", "x"))!!
        assertEquals(-1, answer.getInt("code"))
        // With no urls, the handler answers -1 and starts no viewer.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun chooseImageReturnsThePhotoTheCameraTook() {
        // FileProvider keeps the folders of the first test that asked it; each test has its own
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The answer is not read here, because the photo comes back through the image selector's
        // result instead.
        pageCalls("chooseImage", JSONObject().put("count", 1))
        val selector = Robolectric.buildActivity(ImageSelectorActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val chooser = shadowOf(selector).nextStartedActivityForResult.intent
        // The chooser offers exactly one initial intent, which is the capture intent.
        val capture = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        // the camera writes its photo where the capture intent asks, and answers without an intent
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        selector.contentResolver.openOutputStream(output)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(selector).receiveResult(chooser, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        val paths = shadowOf(selector).resultIntent.getStringArrayListExtra(ImageSelector.SELECT_RESULT)!!
        // A length of 3 shows the returned path is the file the three bytes were written to.
        assertEquals(3L, File(paths.single()).length())
    }

    @Test
    fun startThenStopRecordGivesLocalIdInRecordingFolder() {
        shadowOf(activity.application).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
        )
        assertEquals(0, pageCalls("startRecord", JSONObject())!!.getInt("code"))
        // The handler instance for this activity reports recording between the two calls.
        assertTrue(WebJsHandlers.getInstance(activity).isRecording)

        val answer = pageCalls("stopRecord", JSONObject())!!
        assertEquals(0, answer.getInt("code"))
        val localId = answer.getString("localId")
        // localId is a path in voiceDir named voice_ followed by a name ending in .amr, and the
        // message shows it if the check fails.
        assertTrue(localId, localId.startsWith(WebJsHandlers.voiceDir + "voice_") && localId.endsWith(".amr"))
        assertTrue(!WebJsHandlers.getInstance(activity).isRecording)
    }

    @Test
    fun saveImageWithoutAnImageFails() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // An empty imagePath is refused with -1.
        val answer = pageCalls("saveImage", JSONObject().put("imagePath", ""))!!
        assertEquals(-1, answer.getInt("code"))
    }

    @Test
    fun uploadVoiceRefusesFileOutsideRecordingFolder() {
        WebJsHandlers.getInstance(activity)
        val outside = File(activity.filesDir, "secret.amr").apply { writeText("x") }
        // This path starts with voiceDir, yet its .. step leads out of that folder. It is refused
        // like the plain outside path, with the same code and message.
        val sneaky = WebJsHandlers.voiceDir + "../" + outside.name
        for (localId in listOf(outside.absolutePath, sneaky)) {
            val answer = pageCalls("uploadVoice", JSONObject().put("localId", localId))!!
            assertEquals(-1, answer.getInt("code"))
            assertEquals("localId无效", answer.getString("msg"))
        }
    }
}
