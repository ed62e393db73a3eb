/*
 * Replies to a JavaScript command with the session token from the WebViewHelper's event listener.
 * It sends an empty string when there is no listener or the token is null, and always reports the
 * command handled.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

//JS发送命令给Android，Android回复到js
class JsCommandReplyHandler : WebCommandHandler {

    override fun handleCommand(
        view: WebView,
        id: Int,
        data: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val str = webViewHelper.eventListener?.getSessionToken(view.context) ?: ""
        callback?.onCallBack(str)
        return true
    }
}
