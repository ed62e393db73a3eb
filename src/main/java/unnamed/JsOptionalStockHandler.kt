/*
 * Handles getOptionalStock by registering a listener on the helper's eventListener that forwards
 * each JSONArray to the page as a string and logs it. It returns true even when no listener gets
 * registered.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 获用户自选股代码 getOptionalStock
 */
class JsOptionalStockHandler : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        callBackId: Int,
        command: CommandBean?,
        callBack: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        webViewHelper.eventListener?.registerOptionalListener({it->
            callBack?.onCallBack(it.toString())
            AppLogger.Logger.i("监听getOptionalStock:$it")
        })
        return true
    }
}
