package unnamed

import android.webkit.WebResourceRequest
import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction

/**
 * What a web page (WebViewHelper and its clients) reports to the screen that hosts it: loading,
 * errors, progress, title, phone links, URL overrides and JS commands. Every event has a default,
 * and the general events pass on to the narrower ones (loaded -> finished + load result, load
 * error -> error code -> error, JS message -> JS command), so a host overrides only what it shows.
 */
interface WebPageCallback : CommandHandler {
    fun onPageStarted(view: WebView?, url: String?) {}

    fun onPageLoaded(view: WebView?, url: String?) {
        onPageFinished(view, url)
        onLoadResult(view, url, true)
    }

    fun onPageFinished(view: WebView?, url: String?) {}

    fun onLoadResult(view: WebView?, url: String?, isSuccess: Boolean) {}

    fun onLoadError(errorCode: Int) {
        onErrorCode(errorCode)
    }

    fun onLoadError(view: WebView, url: String?) {}

    fun onErrorCode(errorCode: Int) {
        onError(errorCode)
    }

    fun onError(errorCode: Int) {}

    fun onProgressChanged(view: WebView?, newProgress: Int) {}

    fun onPageTitleChanged(webPage: WebView?, dstTitle: String?, showTitle: Boolean) {}

    /** A tel: link was clicked; true when the host handled it. */
    fun onPhoneUrlClicked(webView: WebView?, dstUrl: String?): Boolean = false

    /** Whether the host takes over this navigation; false lets the page load it. */
    fun shouldOverrideUrl(view: WebView?, request: WebResourceRequest?): Boolean =
        shouldOverrideUrl(view, request?.url?.toString())

    fun shouldOverrideUrl(view: WebView?, url: String?): Boolean = false

    fun shouldOverrideUrlLoading(view: WebView?, req: WebResourceRequest?): Boolean = false

    fun onJsMessage(jsCommand: JsCommand?) {
        onJsCommand(jsCommand)
    }

    fun onJsCommand(command: JsCommand?) {}

    fun handleJsCommand(command: JsCommand) {
        onJsMessage(command)
    }

    fun showLoading(isShowLoading: Boolean) {}

    override fun handleCommand(code: Int, bean: CommandBean?,
                               callback: CallBackFunction?): Boolean = false
}
