/*
 * Reads the "title" parameter from the command and passes it to the WebViewHelper's page callback
 * as a title change.
 */
package unnamed

import android.webkit.WebView

import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class WebTitleCommandHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        method: Int,
        data: CommandBean?,
        setTitle: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        // A null data gives a null title, which is still passed on.
        val title = data?.getParamsElement("title")
        val webPresenter: WebPageCallback? = webViewHelper.handler
        webPresenter?.onPageTitleChanged(view, title, true)
        // Returns true even when no handler is set.
        return true
    }
}
