/*
 * Handles a web command by handing its "data" parameter to the helper's event listener for
 * storage, together with the web view's context.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class DataCommandHandler : WebCommandHandler {

    override fun handleCommand(
        webView: WebView,
        commandId: Int,
        commandBean: CommandBean?,
        callBackFunction: CallBackFunction?,
        helper: WebViewHelper
    ): Boolean {
        // A null command bean or a missing parameter both become an empty string.
        val data = commandBean?.getParamsElement("data").orEmpty()
        helper.eventListener?.storeValue(webView.context, data)
        // Reports the command as handled even when no listener is set and nothing is stored.
        return true
    }
}
