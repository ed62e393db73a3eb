/*
 * Routes a bridge WebView's navigation, error and renderer-crash callbacks to the owning
 * WebViewHelper. Statement-viewer URLs go to the helper's event listener instead of loading, and
 * other request-based loads defer to the helper's handler. After a renderer crash, a fresh
 * BridgeWebView that shares this client replaces the dead one, and the helper switches to it with
 * the last URL.
 */
package net.valvarex.webs.ui

import android.annotation.SuppressLint
import android.os.Build
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import net.valvarex.webs.jsbridge.BridgeWebView
import unnamed.PrintUtils

@SuppressLint("NewApi")
open class HelperWebViewClient(private val viewHelper: WebViewHelper) :
    BaseBridgeHandler(viewHelper.bridgeWebView) {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url?.contains("estatementViewer.portlet") == true) {
            // Pipes are percent-encoded as %7C, since a raw pipe is not a legal URL character.
            val pdfUrl: String = url.replace("|", "%7C")
            PrintUtils.debugLog.e("WebViewHelper", "download_pdf=$url, \npdfUrl=$pdfUrl")
            viewHelper.eventListener?.openUrl(viewHelper.context, pdfUrl, "")
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // Only a real crash is recovered; returning false otherwise lets Android terminate the app
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail?.didCrash() == true) {
            if (view != null) {
                // The URL is read before the view is destroyed so the replacement can reload it.
                val url = view.url ?: ""
                val parent = view.parent as ViewGroup
                parent.removeView(view)
                view.destroy()
                val newWebView = BridgeWebView(parent.context).apply {
                    webViewClient = this@HelperWebViewClient
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                parent.addView(newWebView)

                viewHelper.switchWebView(newWebView, url)
                PrintUtils.debugLog.d("WebViewHelper", "onRenderProcessGone() // $url")
            }

            // True is returned even when view is null, marking the crash as handled.
            return true
        }
        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        viewHelper.handler?.onPageLoaded(view, url)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        viewHelper.onFocusChanged(false)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val handler = viewHelper.handler
        // Only an explicit false from the handler allows default loading; a null handler or a true
        // result consumes the load.
        if (handler?.shouldOverrideUrl(view, request) == false) {
            return super.shouldOverrideUrlLoading(view, request)
        }
        return true
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        PrintUtils.errorLog.e("WebViewHelper", "1、code=$errorCode, desc=$description")
        viewHelper.onFocusChanged(false)
        viewHelper.handler?.onLoadError(errorCode)
    }
}
