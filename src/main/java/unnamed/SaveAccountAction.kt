/*
 * Handles a web command that hands back an account. When the page reports code "0" with a
 * non-empty account, it stores the account as the pending code and closes the hosting Activity.
 */
package unnamed

import android.app.Activity
import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class SaveAccountAction : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        type: Int,
        data: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val context = view.getContext()
        // A missing code param defaults to "0", so only the account must be present.
        val code = data?.getParamsElement("code") ?: "0"
        val account: String = data?.getParamsElement("account") ?: ""
        if (code == "0" && account.length > 0) {
            UserSessionStore.setPendingCode(account)
            if (context is Activity) {
                context.finish()
            }
        }
        return true
    }
}
