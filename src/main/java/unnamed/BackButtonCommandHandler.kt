/*
 * Handles the back button control command from a web page by building a JsCommand and passing it
 * to the WebViewHelper's handler, if one is set; it reports true either way.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class BackButtonCommandHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        commandId: Int,
        bean: CommandBean?,
        js: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        webViewHelper.handler?.let { poster ->
            val cmd = JsCommand(commandId, arrayOf("msg.backButtonControl"), bean, js, this)
            // cancelled is the parsed "status" parameter; it stays false without a bean or a
            // status value.
            cmd.cancelled = if (bean != null) bean.getParamsElement("status")?.toBoolean() ?: false else false
            poster.handleJsCommand(cmd)
        }
        return true
    }
}
