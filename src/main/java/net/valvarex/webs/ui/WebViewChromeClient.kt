/*
 * Bridges WebChromeClient callbacks to a WebViewHelper and its page handler: progress and titles
 * go to the handler, and custom (video) views are shown and hidden through the helper. File
 * choosing, photo selection, permission results and activity results all go to one
 * FileChooserHelper, built once per client from the helper's context. configure wires the chart
 * listener into that chooser and should run before any file or photo request that needs it.
 */
package net.valvarex.webs.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import unnamed.ChartEventListener
import unnamed.FileChooserHelper
import unnamed.PrintUtils
import unnamed.VideoCapture

/**
 * Dedicated [WebChromeHandler] implementation for WebViewHelper.
 *
 * Manages custom views (video), file uploads, and chrome-related callbacks.
 */
open class WebViewChromeClient(private val viewHelper: WebViewHelper) : WebChromeHandler() {

    /**
     * The helper's context must be an Activity; the `as` cast throws otherwise when the client is
     * constructed.
     */
    private var fileChooserHelper = FileChooserHelper(viewHelper.context as Activity)

    init {
        // Each step reported by the chooser calls the page's "deselectPhoto" JS handler with an
        // empty argument; the position and url are not used.
        fileChooserHelper.setStepCallback { position, url ->
            viewHelper.callJsLegacy("deselectPhoto", "")
        }
    }

    /**
     * The same listener acts as interceptor and permission callback. It is used as picker config
     * only if it also implements CompressListener; otherwise null is passed.
     */
    fun configure(listener: ChartEventListener?) {
        fileChooserHelper.setInterceptor(listener)
        fileChooserHelper.setPermissionCallback(listener)
        fileChooserHelper.setPickerConfig(listener as? VideoCapture.CompressListener)
    }

    // ===========================================================
    // Chrome callbacks and custom view (video)
    // ===========================================================

    override fun onHideCustomView() {
        restoreView()
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        viewHelper.handler?.onProgressChanged(view, newProgress)
    }

    /**
     * Titles containing ".html", such as "index.html", are dropped. Others are forwarded with
     * showTitle false, so the handler applies them on its delayed path.
     */
    override fun onReceivedTitle(view: WebView, title: String) {
        if (isHtmlPage(title)) return
        PrintUtils.debugLog.e("onReceivedTitle", "title=" + title)
        viewHelper.handler?.onPageTitleChanged(view, title, false)
    }

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        showCustomView(view, callback)
    }

    /**
     * An empty full-size frame fills the video area while the video loads.
     */
    override fun getVideoLoadingProgressView(): View {
        val view = FrameLayout(viewHelper.context)
        view.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return view
    }

    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        viewHelper.showCustomView(view, callback)
    }

    /**
     * Besides hiding the custom view, this re-shows the bridge web view.
     */
    private fun restoreView() {
        viewHelper.hideCustomView()
        viewHelper.bridgeWebView.visibility = View.VISIBLE
    }

    private fun isHtmlPage(title: String): Boolean {
        return title.contains(".html")
    }

    // ===========================================================
    // File chooser and result forwarding
    // ===========================================================

    override fun onWebEvent(requestCode: Int, callback: FileChooserHelper.UploadResultCallback?) {
        fileChooserHelper.openPhotoSelect(requestCode, callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fileChooserHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        // Both arrays must be non-null; the `!!` throws before the chooser is reached if either is
        // null.
        fileChooserHelper.onRequestPermissionsResult(requestCode, permissions!!, grantResults!!)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        return fileChooserHelper.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
