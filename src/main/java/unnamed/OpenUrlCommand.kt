/*
 * Handles a web bridge command by reading the "url" and "name" parameters and passing them, with
 * the view's context, to the helper's event listener to open a page.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 打开网页
 */
class OpenUrlCommand : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        command: Int,
        params: CommandBean?,
        trigger: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val url = params?.getParamsElement("url")
        val title = params?.getParamsElement("name")

        // Missing parameters become empty strings; with no event listener nothing opens, yet
        // returning true still reports the command as handled.
        webViewHelper.eventListener?.openUrl(view.context, url ?: "", title ?: "")
        return true
    }
}
