/*
 * Holds nullable references to the views of a web page screen: the bridge web view, progress bar,
 * title, and the empty, error, loading, retry, back, icon, close and hint views. Every field
 * starts null and can be reassigned.
 */
package net.valvarex.webs.ui.widget

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import net.valvarex.webs.jsbridge.BridgeWebView

open class WebPageViews {
    var webView: BridgeWebView? = null
    var progressBar: ProgressBar? = null
    var titleView: TextView? = null
    var emptyView: View? = null
    var errorView: View? = null
    var loadingView: View? = null
    var retryView: View? = null
    var backView: View? = null
    var iconView: View? = null
    var closeView: View? = null
    var hintView: View? = null
}
