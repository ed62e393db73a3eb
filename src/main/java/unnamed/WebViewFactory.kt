/*
 * Supplies web page helpers through IndexDataProvider. Each getter builds a new instance on every
 * access. The command handler wraps the given web view. Chart events and JS host callbacks return
 * null.
 */
package unnamed

import net.valvarex.webs.ui.widget.WebPageViews

open class WebViewFactory<T : WebPageViews>(private val webView: T?) : IndexDataProvider {
    override val webNativeActions: WebNativeActions? get() = WebActionHandler()
    override val commandHandler: CommandHandler2? get() = ButtonTextCommand(webView)
    override val pageRegistry: PageRegistry? get() = ActionRegistry()
    override val telItemChooser: TelItemChooser? get() = TelListDialogHelper()

    override val webBridgeHandler: WebBridgeHandler? get() = WebViewUiFactory()
    override val chartEventListener: ChartEventListener? get() = null
    override val jsHostCallbacks: JsHostCallbacks? get() = null
}
