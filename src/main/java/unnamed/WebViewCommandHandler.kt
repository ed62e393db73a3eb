/*
 * Answers a web page command by sending the authority list for the view's context back to the page
 * as JSON.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class WebViewCommandHandler : WebCommandHandler {

    override fun handleCommand(
        view: WebView,
        commandId: Int,
        commandBean: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val authorityList = FunctionAuthUtils.getAuthorityList(view.context)
        callback?.onCallBack(JsonUtils.toJson(authorityList))
        // Reports the command as handled even when no callback is given.
        return true
    }
}
