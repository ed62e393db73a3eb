/*
 * Implements the web bridge's host interface by reading the provider's seven collaborators once at
 * construction and routing calls to them. A null provider, or a missing collaborator, leaves the
 * matching field null for the object's lifetime, because the fields are vals set only in the
 * constructor. Calls that return a value then fall back to a default: an empty bean, an empty
 * token, version 0, or null. Calls that return nothing do nothing at all, so any callback passed
 * to them is never invoked.
 */
package unnamed

import android.content.Context
import android.view.View
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.bean.JsConfigBean
import net.valvarex.webs.bean.JsUserInfoBean
import net.valvarex.webs.bean.TelItem
import net.valvarex.webs.bean.WebSimpleStock
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.ui.BaseBridgeHandler
import net.valvarex.webs.ui.WebChromeHandler
import net.valvarex.webs.ui.WebViewHelper
import net.valvarex.webs.ui.widget.WebPageViews
import org.json.JSONArray
import org.json.JSONObject

// Forwards each call to the matching handler from the provider, if one is set
class WebBridgeDelegate(provider: IndexDataProvider?) : WebCommandSink {

    val pageRegistry: PageRegistry? = provider?.pageRegistry
    private val commandHandler: CommandHandler2? = provider?.commandHandler
    val telItemChooser: TelItemChooser? = provider?.telItemChooser
    val chartEventListener: ChartEventListener? = provider?.chartEventListener
    private val nativeActions: WebNativeActions? = provider?.webNativeActions
    val bridgeHandler: WebBridgeHandler? = provider?.webBridgeHandler
    val hostCallbacks: JsHostCallbacks? = provider?.jsHostCallbacks


    /**
     * Both client factories return null when no bridge handler was provided.
     */
    override fun createWebViewClient(helper: WebViewHelper): BaseBridgeHandler? {
        return bridgeHandler?.createWebViewClient(helper)
    }

    override fun createChromeClient(helper: WebViewHelper): WebChromeHandler? {
        return bridgeHandler?.createChromeClient(helper)
    }

    override fun setBridgeView(bridgeView: BridgeWebView?) {
        bridgeHandler?.setBridgeView(bridgeView)
    }

    override fun getUserInfo2(ctx: Context): JsUserInfoBean {
        // Returns an empty JsUserInfoBean when no host callbacks exist, so callers never receive
        // null here.
        return hostCallbacks?.getUserInfo2(ctx) ?: JsUserInfoBean()
    }

    override fun getUserInfo(ctx: Context, callback: (JSONObject) -> Unit) {
        // This asynchronous user info comes from the native actions, while getUserInfo2 reads from
        // hostCallbacks. One can therefore be available when the other is not.
        nativeActions?.getUserInfo(ctx, callback)
    }

    override fun getSessionToken(context: Context): String {
        // Returns an empty token rather than null when host callbacks are absent.
        return hostCallbacks?.getSessionToken(context) ?: ""
    }

    override fun getConfig(context: Context): JsConfigBean {
        return hostCallbacks?.getConfig(context) ?: JsConfigBean()
    }

    override fun addToWatchlist(
        context: Context,
        stocks: MutableList<WebSimpleStock>?,
        currentStock: WebSimpleStock
    ) {
        nativeActions?.addToWatchlist(context, stocks, currentStock)
    }

    override fun showTelList(context: Context, tels: List<TelItem>) {
        nativeActions?.showTelList(context, tels)
    }

    override fun showTelPicker(vw: View, telList: List<TelItem>, onConfirm: (String) -> Unit) {
        // Shows the picker through the dedicated chooser. onConfirm receives a String from it and
        // is never called if no chooser exists.
        telItemChooser?.showTelPicker(vw, telList, onConfirm)
    }

    override fun openUrl(context: Context, url: String, title: String) {
        nativeActions?.openUrl(context, url, title)
    }

    override fun openStockDetail(context: Context, market: Int, code: String) {
        nativeActions?.openStockDetail(context, market, code)
    }

    override fun openScheme(context: Context, url: String) {
        nativeActions?.openScheme(context, url)
    }

    override fun storeValue(context: Context, msg: String) {
        hostCallbacks?.storeValue(context, msg)
    }

    override fun openNewPage(context: Context, url: String, title: String, size: Boolean) {
        nativeActions?.openNewPage(context, url, title, size)
    }

    override fun finishPage(context: Context) {
        nativeActions?.finishPage(context)
    }

    override fun getWidget(): WebPageViews? {
        // Widget lookup and command dispatch both go to the command handler. Without one,
        // getWidget returns null and commands are dropped.
        return commandHandler?.getWidget()
    }

    override fun handleCommand(ctx: Context, url: String?, commandBean: CommandBean) {
        commandHandler?.handleCommand(ctx, url, commandBean)
    }

    override fun getAppVersionCode(context: Context): Int {
        // Returns 0 as the version code when no host callbacks exist.
        return hostCallbacks?.getAppVersionCode(context) ?: 0
    }

    override fun loadJsConfig(context: Context, callback: (JsConfigBean) -> Unit) {
        nativeActions?.loadJsConfig(context, callback)
    }

    override fun registerOptionalListener(callback: (JSONArray) -> Unit) {
        hostCallbacks?.registerOptionalListener(callback)
    }

    override fun getPageClasses(): Map<String, Class<out WebCommandHandler>>? {
        // Returns null, not an empty map, when no page registry exists, so callers have to handle
        // both cases.
        return pageRegistry?.getPageClasses()
    }
}
