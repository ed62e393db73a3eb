/*
 * Handles a web bridge command by saving the image at the command's url parameter.
 */
package unnamed

import android.webkit.WebView
import com.cyvivio.util.ImageSaver
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

class SaveImageCommand : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        commandId: Int,
        bean: CommandBean?,
        callBackFunction: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        // A null bean or a missing url skips saving.
        val params = bean?.getParamsElement("url")
        if (params != null) {
            ImageSaver.saveImage(view.context, params)
        }
        // Reports the command as handled in every case and never calls callBackFunction.
        return true

    }

}
