/*
 * Handles a web-bridge command by parsing the command's array payload into TelItem objects and
 * passing them, with the WebView's context, to the helper's event listener for display.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.bean.TelItem
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class TelListCommandHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        commandId: Int,
        commandBean: CommandBean?,
        callBackFunction: CallBackFunction?,
        webViewHelper: WebViewHelper,
    ): Boolean {
        // A null commandBean passes a null array to the parser. The method still returns true when
        // eventListener is null, even though nothing is shown.
        val tels = JsonUtils.parseList(commandBean?.array, TelItem::class.java)
        webViewHelper.eventListener?.showTelList(view.context, tels)
        return true
    }
}
