/*
 * Answers a web page's config command by sending back, as a JSON string, the event listener's
 * JsConfigBean, or a default one when there is no listener or config.
 */
package unnamed

import android.webkit.WebView

import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.bean.JsConfigBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class JsConfigCommandHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        command: Int,
        bean: CommandBean?,
        callBack: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val appConfig = webViewHelper.eventListener?.getConfig(view.context) ?: JsConfigBean()
        callBack?.onCallBack(JsonUtils.toJsonString(appConfig))
        // Returns true every time, marking the command as handled even when callBack is null and
        // nothing is sent.
        return true
    }
}
