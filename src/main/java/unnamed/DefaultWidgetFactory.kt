package unnamed

import net.valvarex.webs.ui.widget.WebPageViews

class DefaultWidgetFactory<T : WebPageViews?>(widget: T) : WebViewFactory<T>(widget) {
    /**
     * Each read of these getters creates a new handler instance.
     */
    override val axHandler: WebNativeActions
        get() = WebActionHandler()

    override val xwHandler: JsHostCallbacks
        get() = JsBridgeImpl()
}
