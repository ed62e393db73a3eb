package unnamed

import android.os.Bundle
import android.webkit.WebView
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper
import org.json.JSONArray

/**
 * msg.openStockQuoteList: opens the stock detail pages of a list the page sends ("list": an array
 * of {market, code, name}), starting at "index" (0 by default), so the user can swipe through them.
 */
class StockQuoteListCommandHandler : WebCommandHandler {
    override fun handleCommand(
        webView: WebView,
        type: Int,
        command: CommandBean?,
        callBackFunction: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val text = command?.getParamsElement("list") ?: return true
        val array = try {
            JSONArray(text)
        } catch (e: Exception) {
            return true
        }
        val stocks = ArrayList<BaseStock>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val stock = BaseStock(item.optInt("market"), item.optString("code"))
            stock.name = item.optString("name")
            stocks.add(stock)
        }
        if (stocks.isEmpty()) return true
        val index = command.getParamsElement("index")?.toIntOrNull()?.coerceIn(0, stocks.size - 1) ?: 0
        StockDetailActivity.start(webView.context, Bundle(), stocks, index, "")
        return true
    }
}
