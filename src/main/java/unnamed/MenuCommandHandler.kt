/*
 * Handles a web page's menu command. It reads the command's text parameter, passes it to the
 * helper's event listener if one is set, and forwards non-empty text to the helper's handler as a
 * JsCommand naming three menu message keys. The command is reported as handled in every case.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class MenuCommandHandler : WebCommandHandler {

    override fun handleCommand(
        view: WebView,
        messageId: Int,
        command: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val text = command?.getParamsElement("text")
        webViewHelper.eventListener?.let { listener ->
            val context = view.context
            // A null command is replaced by a new CommandBean, so the listener never receives
            // null.
            val commandBean = command ?: CommandBean("")
            listener.handleCommand(context, text, commandBean)
        }

        // Null or empty text skips forwarding, but the listener above has already been called.
        if (text?.isNotEmpty() == true) {
            val jsCommand = JsCommand(
                messageId,
                arrayOf(
                    "msg.urlMenu",
                    "msg.eventMenu",
                    "msg.nativeMenu"
                ),
                command,
                callback,
                this
            )
            webViewHelper.handler?.onJsMessage(jsCommand)
        }
        return true
    }
}
