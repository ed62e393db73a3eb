/*
 * Answers a web bridge command by sending a stored stage list string, read for the current user
 * account, to the page's callback. The command type and payload are ignored.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class StageManageJsHandler : WebCommandHandler {
    override fun handleCommand(
        webView: WebView,
        type: Int,
        commandBean: CommandBean?,
        funcCallBack: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val mApp = ViewUtils2.getApp()
        // The key includes the account, so each user reads a separate list.
        val KEY_STAGE_LIST = "stage_manage_" + UserSessionStore.getUserAccount(mApp)
        val data = SpUtil.getString(mApp, KEY_STAGE_LIST, "stage_manage", "[]")

        funcCallBack?.onCallBack(data)
        return true
    }
}
