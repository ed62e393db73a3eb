/*
 * Answers a web-page command by sending the JSON-wrapped result of UserSessionStore.isInTradeTime
 * for the WebView's context to the callback.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class NetworkStateCommand : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        command: Int,
        bean: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        var state: Boolean = UserSessionStore.isInTradeTime(view.getContext())
        run { callback?.onCallBack(JsonUtils.toResultJson(state)) }
        // Returns true even when callback is null, so the command counts as handled whether or not
        // a result was sent.
        return true
    }
}
