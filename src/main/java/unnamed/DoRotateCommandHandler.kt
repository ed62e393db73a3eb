package unnamed

import android.app.Activity
import android.content.pm.ActivityInfo
import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * msg.doRotate: turns the page's screen to landscape, or back to portrait. The "orientation"
 * param picks the side ("landscape" or "portrait"); without it the screen toggles.
 */
class DoRotateCommandHandler : WebCommandHandler {
    override fun handleCommand(
        webView: WebView,
        type: Int,
        command: CommandBean?,
        callBackFunction: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val activity = webView.context as? Activity ?: return true
        val wanted = command?.getParamsElement("orientation")
        val landscape = when (wanted) {
            "landscape" -> true
            "portrait" -> false
            else -> activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        activity.requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return true
    }
}
