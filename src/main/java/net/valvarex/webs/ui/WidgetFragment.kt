/*
 * Base fragment that builds its WebPageViews widget in initViews and passes it to onBindWidget
 * along with the root view. The widget's web view then follows the fragment's lifecycle: it pauses
 * and resumes with the fragment. Scroll callbacks are ignored unless a subclass overrides them.
 */
package net.valvarex.webs.ui

import android.view.View
import net.valvarex.toolkit.common.BaseFragment
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.ui.widget.WebPageViews

/**
 * 包含 BridgeWebView 的 Fragment 基类，自动管理 WebView 的生命周期。
 *
 * @param T WebPageViews 的具体子类
 */
abstract class WidgetFragment<T : WebPageViews> : BaseFragment(),
    BridgeWebView.ScrollChangeListener, View.OnClickListener {

    protected var widget: T? = null
        private set
    protected var url: String = ""

    abstract fun createWidget(): T?

    abstract fun onBindWidget(widget: T?, view: View?)

    override fun initViews(view: View?) {
        widget = createWidget()
        onBindWidget(widget, view)
    }

    override fun onWebViewScrolled(webView: BridgeWebView?, l: Int, t: Int, oldl: Int, oldT: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed along with the fragment's view, not the fragment; a null
        // widget or web view skips the call.
        widget?.webView?.destroy()
    }

    override fun onPause() {
        super.onPause()
        widget?.webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        widget?.webView?.onResume()
    }
}
