/*
 * Handles the take-photo web command. It finds a chrome client, either from the helper or newly
 * built by the helper's event listener, and registers a callback with onWebEvent(1). When a photo
 * arrives, that callback posts the data back to the page through callJsLegacy("chooseAPhoto").
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper
import org.json.JSONObject

/**
 * @description:拍照
 */
class TakePhotosAction : WebCommandHandler {

    /**
     * Only an empty string is skipped. A null data or type does not equal "" and still gets
     * through.
     */
    private fun sendPhotoResult(webViewHelper: WebViewHelper, data: String?, type: String?) {
        if (data != "") {
            PrintUtils.debugLog.trace("TakePhotosAction", "拍照==>>base64=$data")
            val obj = JSONObject()
            if (type != "") {
                obj.put("type", type)
            }
            obj.put("data", data)
            webViewHelper.callJsLegacy("chooseAPhoto", obj)
        }
    }

    override fun handleCommand(
        view: WebView,
        commandId: Int,
        bean: CommandBean?,
        callBack: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        // A client built by the event listener is kept only in this local and is not stored back
        // on the helper.
        var chromeClient = webViewHelper.chromeClient
        if (chromeClient == null) {
            val eventListener = webViewHelper.eventListener
            if (null != eventListener) {
                chromeClient = eventListener.createChromeClient(webViewHelper)
            }
        }
        // Any exception thrown while registering is logged and swallowed, so the command still
        // reports as handled.
        try {
            chromeClient?.onWebEvent(1) { data: String?, type: String? ->
                sendPhotoResult(
                    webViewHelper,
                    data,
                    type
                )
            }
        } catch (e: Exception) {
            PrintUtils.debugLog.trace("TakePhotosAction", e.message)
        }
        // Returns true even when no chrome client could be found and nothing was registered.
        return true
    }
}
