package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction2
import net.valvarex.webs.ui.WebViewHelper

class OpenContentCommandHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        funId: Int,
        bean: CommandBean?,
        callBack: CallBackFunction2?,
        webViewHelper: WebViewHelper
    ): Boolean {
        // Null or empty content does nothing, and true is still returned, so the command always
        // counts as handled.
        bean?.content?.takeIf { it.isNotEmpty() }?.let{
            if (isPdfFile(it)) {
                // PDF files go through openUrl; every other content opens as a new page.
                webViewHelper.eventListener?.openUrl(view.context, it, "")
            } else {
                webViewHelper.eventListener?.openNewPage(view.context, it, "", false)
            }
        }
        return true
    }
}
