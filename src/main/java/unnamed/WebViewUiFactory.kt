/*
 * Supplies WebBridgeHandler's pieces: a chrome client and a web view client, each wrapping the
 * given WebViewHelper, plus settings applied to the bridge view. The class is open, so subclasses
 * may override any of them.
 */
package unnamed

import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.ui.BaseBridgeHandler
import net.valvarex.webs.ui.HelperWebViewClient
import net.valvarex.webs.ui.WebChromeHandler
import net.valvarex.webs.ui.WebViewChromeClient
import net.valvarex.webs.ui.WebViewHelper
import net.valvarex.webs.ui.WebViewSettings

open class WebViewUiFactory : WebBridgeHandler {

    override fun createChromeClient(helper: WebViewHelper): WebChromeHandler {
        return WebViewChromeClient(helper)
    }


    override fun setBridgeView(view: BridgeWebView?) {
        // A null view is ignored; otherwise a fresh WebViewSettings configures the view on every
        // call.
        if (view != null) {
            WebViewSettings().configure(view)
        }
    }

    override fun createWebViewClient(helper: WebViewHelper): BaseBridgeHandler {
        return HelperWebViewClient(helper)
    }
}
