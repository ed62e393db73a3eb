/*
 * Handles a web bridge command by opening the big-market live screen for today's date and always
 * reporting the command as handled.
 */
package unnamed

import android.webkit.WebView
import com.cyvivio.app.main.market.bigmarketlive.activity.DhBigMarketLiveActivity
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 大盘直播命令。打开大盘直播页。
 */
class BigMarketLiveBridge : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        code: Int,
        commandBean: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val context = view.context
        // Today's date is formatted as an eight-digit yyyyMMdd string in local time and passed
        // along with 0 as the screen's start arguments.
        val pattern = android.text.format.DateFormat.format("yyyyMMdd", System.currentTimeMillis())
        DhBigMarketLiveActivity.start(context, 0, pattern.toString())
        return true
    }

}
