package unnamed

import net.valvarex.webs.ui.widget.WebPageViews

/**
 * Zw and Xw handlers are always null; every other getter builds a new instance on each call.
 */
open class WebViewFactory<T : WebPageViews>(private val webView: T?) : IndexDataProvider {
    override fun getAxHandler(): WebNativeActions = WebActionHandler()
    override fun getWwHandler(): CommandHandler2? = ButtonTextCommand(webView)
    override fun getVwHandler(): PageRegistry = ActionRegistry()
    override fun getYwHandler(): TelItemChooser = TelListDialogHelper()

    override fun getGxHandler(): WebBridgeHandler = WebViewUiFactory()
    override fun getZwHandler(): ChartEventListener? = null
    override fun getXwHandler(): JsHostCallbacks? = null
}
