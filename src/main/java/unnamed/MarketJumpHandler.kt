/*
 * Handles a web command by reading its market and code parameters and opening the stock detail
 * page through the helper's event listener. If a parameter is missing or the listener is null,
 * nothing opens, but true is still returned.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 跳转股票详情
 */
class MarketJumpHandler : WebCommandHandler {
    override fun handleCommand(view: WebView, action: Int, bean: CommandBean?, function: CallBackFunction?, webViewHelper: WebViewHelper): Boolean {
        val marketStr: String? = bean?.getParamsElement("market")
        val code: String? = bean?.getParamsElement("code")
        if (marketStr != null && code != null) {
            val market = StringUtils.parseInt(marketStr)
            webViewHelper.eventListener?.run { openStockDetail(view.context, market, code) }
        }
        return true
    }
}
