package unnamed

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.cyvivio.app.main.api.ApiResponsibility
import net.valvarex.quote.sdk.UpdateAdapter
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 获取所有交易日列表
 */
class TradeDaysCommand : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        id: Int,
        data: CommandBean?,
        callBack: CallBackFunction?,
        helper: WebViewHelper
    ): Boolean {
        // The server window runs from two years ago to today, both in yyyyMMdd.
        val beforeTwoYears = DateTimeUtils.addYears(-2, DateTimeUtils.getCurrentMillis())
        val st = DateTimeUtils.formatWithPattern(beforeTwoYears, "yyyyMMdd")
        val et = DateTimeUtils.formatNowWithPattern("yyyyMMdd")
        val dataList = TradeDayCache.loadTradeDays(et)
        // The cache counts only when its last trade day is today. Otherwise the days are fetched
        // from the server.
        if(dataList.isNotEmpty() && dataList.last()==et){
            callBack?.onCallBack(ResponseUtils.toResponse(dataList))
        } else {
            //向服务器请求数据
            ApiResponsibility.requestTradeDays(st, et, TradeDaysCallback(et, callBack))
        }
        return true
    }

    private class TradeDaysCallback(private val today: String, private val callBack: CallBackFunction?)
        : UpdateAdapter<String>() {
        override fun onUpdateDataList(data: List<String>, code: Int, desc: String?) {
            // Only a reply that ends with today is cached; every reply is passed on (on a day the
            // market is closed the days end before today).
            if (!data.isNullOrEmpty() && data.isNotEmpty() && data.last() == today) {
                TradeDayCache.saveTradeDays(today, data)
            }
            // The reply arrives on the quote connection's thread; the bridge sends only from
            // the main thread.
            Handler(Looper.getMainLooper()).post { callBack?.onCallBack(ResponseUtils.toResponse(data)) }
        }

        override fun onUpdateError(code: Int, message: String?) {
            // A failed request is answered too, with no result, so the page does not wait for it.
            Handler(Looper.getMainLooper()).post { callBack?.onCallBack(ResponseUtils.toResponse(null)) }
        }
    }
}
