/*
 * Handles no web command: handleCommand returns false for every action and parameter, without
 * touching the view, callback or helper.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class WebCommandInterceptor : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        action: Int,
        param: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        return false
    }
}
