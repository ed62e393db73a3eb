/*
 * Handles a web command that asks for a page reload by broadcasting an intent that carries the
 * url, the suffix and a reload flag.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class PageReloadCommandHandler : WebCommandHandler {
    override fun handleCommand(view: WebView, callId: Int, command: CommandBean?, callback: CallBackFunction?, webViewHelper: WebViewHelper): Boolean {
        // A missing command or a missing parameter gives false, and parseBoolean accepts only a
        // case-insensitive "true".
        val isReload = command?.getParamsElement("isReload")?.let { java.lang.Boolean.parseBoolean(it) } ?: false
        if (isReload) {
            val intent = Intent()
            intent.action = "page_reload.page"
            val bundle = Bundle()
            val url = command?.getParamsElement("url")
            val suffix = command?.getParamsElement("suffix")
            // url and suffix may be null, and putString then stores a null value under that key.
            bundle.putString("url", url)
            bundle.putBoolean("isReload", true)
            bundle.putString("suffix", suffix)

            intent.putExtras(bundle)

            view.context.sendIntent(intent)
        }
        // Returns true whether or not a reload was sent, so the command always counts as handled.
        return true
    }
}
