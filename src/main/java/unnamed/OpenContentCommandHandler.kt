package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class OpenContentCommandHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        funId: Int,
        bean: CommandBean?,
        callBack: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        // Null or empty content does nothing, and true is still returned, so the command always
        // counts as handled.
        bean?.content?.takeIf { it.isNotEmpty() }?.let{
            if (isPdfFile(it)) {
                // PDF files go through openUrl; every other content opens through the page's own
                // openPageUrl, which builds the H5 site's address for a page name.
                webViewHelper.eventListener?.openUrl(view.context, it, "")
            } else {
                (webViewHelper.handler as? net.valvarex.webs.ui.BaseWebFragment<*>)?.openPageUrl(it, false)
            }
        }
        return true
    }
}
