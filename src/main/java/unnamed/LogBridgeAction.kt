/*
 * Handles a web bridge command by logging its message parameter and returning true; the callback
 * is not invoked, so the page gets no reply.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class LogBridgeAction : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        reqId: Int,
        command: CommandBean?,
        callBack: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val strMsg = command?.getParamsElement("message")
        Logger.d("LogAction", "message>>$strMsg")

        return true
    }

}
