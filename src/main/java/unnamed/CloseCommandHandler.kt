/*
 * Handles a web close command by finishing the Activity behind the WebView's context; a context
 * that is not an Activity is ignored, and true is returned either way.
 */
package unnamed

import android.app.Activity
import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 关闭命令
 */
class CloseCommandHandler : WebCommandHandler {
    override fun handleCommand(
        webView: WebView,
        sequence: Int,
        commandBean: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val activity: Activity? = (webView.context as? Activity)
        activity?.finish()
        return true
    }
}
