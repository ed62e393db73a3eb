/*
 * Handles a web bridge command by opening a new ValvoZaWebActivity with the title and url taken
 * from the command parameters, then reports the command as handled.
 */
package unnamed

import android.webkit.WebView
import com.cyvivio.app.main.web.activity.ValvoZaWebActivity
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class OpenWebTitleHandler : WebCommandHandler {

    override fun handleCommand(
        view: WebView,
        command: Int,
        bean: CommandBean?,
        callback: CallBackFunction?,
        helper: WebViewHelper
    ): Boolean {
        var name = ""
        var url = ""
        // A null bean or a failing lookup leaves both values empty, yet the activity is still
        // started.
        try {
            name = bean?.getParamsElement("title").orEmpty()
            url = bean?.getParamsElement("url").orEmpty()
        } catch (e: Exception) {
            name = ""
        }
        ValvoZaWebActivity.start(view.context, url, name) //启动新的webview

        return true
    }
}
