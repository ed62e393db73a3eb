/*
 * Handles a web command by asking the page's chrome client for a photo. The base64 data it
 * returns, with an optional type, goes back to the page through the legacy chooseAPhoto JavaScript
 * call.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper
import org.json.JSONObject

/** 打开相册，返回base64 */
class OpenAlbumAction : WebCommandHandler {

    private fun sendPhotoToWeb(
        webViewHelper: WebViewHelper, base64: String, type: String
    ) {
        // An empty base64 string sends nothing, and an empty type is left out of the JSON.
        if (base64 != "") {
            AppLogger.Logger.error(TAG, "相册==>>base64=$base64")
            val param = JSONObject().apply {
                if (type != "") put("type", type)
                put("data", base64)
            }
            webViewHelper.callJsLegacy("chooseAPhoto", param)
        }
    }

    override fun handleCommand(
        view: WebView, type: Int, data: CommandBean?, callback: CallBackFunction?,
        webViewHelper: WebViewHelper,
    ): Boolean {
        // Uses the existing chrome client, otherwise one created by the event listener; if both
        // are null, nothing happens.
        val listener = webViewHelper.chromeClient ?: webViewHelper.eventListener
        ?.createChromeClient(webViewHelper)
        try {
            listener?.onWebEvent(0) { s, s1 ->
                sendPhotoToWeb(webViewHelper, s, s1)
            }
        } catch (e: Exception) {
            AppLogger.Logger.error(TAG, e.message)
        }
        // Reports the command as handled even when no listener exists or an exception was logged.
        return true
    }

    companion object {
        private const val TAG = "OpenAlbumAction"
    }
}
