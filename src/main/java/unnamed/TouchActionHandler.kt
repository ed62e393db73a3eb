/*
 * Handles a web touch command by telling a BridgeWebView whether to block touch interception,
 * which is set to true only when the command's params value is ACTION_DOWN.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * <pre>
 * desc   : 触摸处理
</pre> *
 */
class TouchActionHandler : WebCommandHandler {
    override fun handleCommand(view: WebView, action: Int, command: CommandBean?, callback: CallBackFunction?, webViewHelper: WebViewHelper) :Boolean{
        var down = false
        val element = command?.getParamsElement("params")
        // A null command or any other params value clears the flag, and the handler always returns
        // true, so every command counts as handled.
        if ("ACTION_DOWN" == element) {
            down = true
        }
        if (view is BridgeWebView) {
            view.setDisallowIntercept(down)
        }
        return true
    }


}
