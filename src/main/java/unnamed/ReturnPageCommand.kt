/*
 * Turns a return-page bridge command into a JsCommand carrying the requested url as its message,
 * and hands it to the WebViewHelper's handler.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class ReturnPageCommand : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        command: Int,
        params: CommandBean?,
        trigger: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        // Reads the raw params map instead of getParamsElement; a missing url becomes an empty
        // message.
        val url = params?.params?.get("url") ?: ""
        val names = arrayOf("msg.returnPage", "msg.openLeftMenu")
        JsCommand(command, names, params, trigger, this).apply {
            message = url
        }.also {
            webViewHelper.handler?.handleJsCommand(it)
        }
        // The command is reported handled even when the helper has no handler.
        return true
    }
}
