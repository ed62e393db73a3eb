/*
 * Handles a web command by reading the marketScope parameter. When the helper has an event
 * listener, it opens that scheme with the web view's context.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class MarketScopeCommandHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        command: Int,
        paramBean: CommandBean?,
        callBackFunction: CallBackFunction?,
        webViewHelper: WebViewHelper,
    ): Boolean {
        // Returns true even when the bean or the parameter is missing, so every path reports the
        // command as handled.
        val scheme = paramBean?.getParamsElement("marketScope") ?: return true
        val eventListener = webViewHelper.eventListener
        if (eventListener != null) {
            val context = view.context
            eventListener.openScheme(context, scheme)
        }
        return true
    }
}
