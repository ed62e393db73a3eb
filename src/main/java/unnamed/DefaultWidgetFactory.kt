/*
 * Supplies WebActionHandler and JsBridgeImpl to WebViewFactory; each getter read builds a new
 * instance.
 */
package unnamed

import net.valvarex.webs.ui.widget.WebPageViews

class DefaultWidgetFactory<T : WebPageViews>(widget: T?) : WebViewFactory<T>(widget) {
    override val webNativeActions: WebNativeActions?
        get() = WebActionHandler()

    override val jsHostCallbacks: JsHostCallbacks?
        get() = JsBridgeImpl()
}
