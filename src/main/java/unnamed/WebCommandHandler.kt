/*
 * Declares one handler for a command that comes from a WebView, given its type, an optional
 * command, an optional JS callback and a WebViewHelper.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

interface WebCommandHandler {
    fun handleCommand(
        webView: WebView,
        type: Int,
        command: CommandBean?,
        callBackFunction: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean;
}
