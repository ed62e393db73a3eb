/*
 * Reloads the web view when the command's "isReset" parameter reads as true, and otherwise leaves
 * the page unchanged.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 刷新页面
 */
class ReloadCommandHandler : WebCommandHandler {

    override fun handleCommand(
        webView: WebView,
        commandId: Int,
        commandBean: CommandBean?,
        callBackFunction: CallBackFunction?,
        helper: WebViewHelper
    ): Boolean {
        val isReset = commandBean?.getParamsElement("isReset")
        // String.toBoolean accepts only "true" in any letter case, so values such as "1" or "yes"
        // do not reload.
        if (!isReset.isNullOrEmpty() && isReset.toBoolean()) {
            webView.reload()
        }
        // Reports the command as handled whether or not a reload happened.
        return true
    }
}
