/*
 * Answers a web bridge command by passing the event listener's app version code, or 0 without a
 * listener, followed by "px" to the callback. It returns true in every case, and sends no reply
 * when the callback is null.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class PxValueHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        commandId: Int,
        bean: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val value =
            (webViewHelper.eventListener?.getAppVersionCode(view.getContext()) ?: 0).toString() + "px"
        callback?.onCallBack(value)
        return true
    }
}
