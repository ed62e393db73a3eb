/*
 * Declares native actions that a web page can request; each takes the Context to act in, and
 * results come back through callbacks as JSONObject or JsConfigBean rather than as return values.
 * Because it is Serializable, an implementation can travel in a Bundle or Intent extra.
 */
package unnamed

import android.content.Context
import net.valvarex.webs.bean.JsConfigBean
import net.valvarex.webs.bean.TelItem
import net.valvarex.webs.bean.WebSimpleStock
import org.json.JSONObject
import java.io.Serializable

/**
 * 原生提供给web的接口，在webview中可以直接调用
 */
interface WebNativeActions : Serializable {
    fun openUrl(context: Context, url: String, title: String)
    /**
     * These default values apply at call sites, and overriding implementations cannot declare
     * their own.
     */
    fun openNewPage(context: Context, url: String, title: String = "", isHomeUrl: Boolean = false)
    // 打开自选股添加或修改页面
    fun addToWatchlist(context: Context, groupStocks: MutableList<WebSimpleStock>?, stock: WebSimpleStock)
    // 打开股票详情
    fun openStockDetail(context: Context, market: Int, code: String)
    // 获取用户信息
    fun getUserInfo(context: Context, callback: (JSONObject) -> Unit)
    // 页面跳转到某个功能
    fun openScheme(context: Context, innerScheme: String)

    // 呼叫
    fun showTelList(context: Context, telList: List<TelItem>)

    // 页面跳转Json
    fun loadJsConfig(context: Context, callback: (JsConfigBean) -> Unit)

    // 关闭当前页面
    fun finishPage(context: Context)
}
