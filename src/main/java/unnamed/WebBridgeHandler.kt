/*
 * Contract for a serializable web bridge setup: it receives the BridgeWebView and builds the page
 * and Chrome client handlers from a WebViewHelper, either of which may be null.
 */
package unnamed

import java.io.Serializable
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.ui.BaseBridgeHandler
import net.valvarex.webs.ui.WebChromeHandler
import net.valvarex.webs.ui.WebViewHelper

interface WebBridgeHandler : Serializable {
    /**
     * 设置BridgeWebView
     */
    fun setBridgeView(webView: BridgeWebView?)

    /**
     * 创建H5事件监听
     */
    fun createWebViewClient(helper: WebViewHelper): BaseBridgeHandler?

    /**
     * 创建Chrome监听
     */
    fun createChromeClient(helper: WebViewHelper): WebChromeHandler?
}
