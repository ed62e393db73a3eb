/*
 * Web command handler that loads the JS config through the helper's event listener and passes it
 * to the page's updateUserConfiguration function. It reports the command as handled even when
 * there is no listener.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 用户信息配置
 * 获取当前用户的配置信息
 */
class UserConfigCommandHandler : WebCommandHandler {
    override fun handleCommand(view: WebView, command: Int, commandBean: CommandBean?, callBack: CallBackFunction?, webViewHelper: WebViewHelper): Boolean {
        val listener = webViewHelper.eventListener
        listener?.loadJsConfig(view.context) {
            webViewHelper.callJs("updateUserConfiguration", it)
        }
        return true
    }
}
