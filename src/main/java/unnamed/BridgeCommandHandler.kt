package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class BridgeCommandHandler : WebCommandHandler {

    override fun handleCommand(
        view: WebView,
        type: Int,
        command: CommandBean?,
        data: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        if (view is BridgeWebView) {
            view.bridgeWebViewClient?.run {
                // The page reports its bridge mounted: the client re-runs its page-finished step,
                // which injects the bridge script and sends the messages buffered until then.
                onPageFinished(view, view.url)
            }
        }
        // Reports the command as handled in every case, even when the view is not a BridgeWebView
        // or has no client.
        return true
    }
}
