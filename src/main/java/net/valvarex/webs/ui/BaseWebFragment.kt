/*
 * Hosts a bridged web page inside a fragment and routes WebView events to its widget's title bar,
 * progress bar and cover views. initData builds the pieces in order: click listeners, a
 * WebBridgeDelegate around the provider from createViewHolder, then a WebViewHelper for the
 * widget's BridgeWebView. After that it merges the delegate's page classes into the helper's
 * command map and loads the stored url. Page callbacks arrive through WebPageCallback, and JS
 * messages set the menu command, back-button mode and one-shot return URL that later clicks and
 * back presses read. Lifecycle show/hide events and permission or activity results are passed on
 * to the page controller.
 */
package net.valvarex.webs.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.bean.OnceEvent
import net.valvarex.webs.bean.TelItem
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.widget.WebPageViews
import org.json.JSONObject
import unnamed.AppConstants
import unnamed.CommandHandler
import unnamed.ConfigHolder
import unnamed.IndexDataProvider
import unnamed.dialPhone
import unnamed.JsCommand
import unnamed.PrintUtils
import unnamed.ViewUtils
import unnamed.WebBridgeDelegate
import unnamed.WebMessageRouter
import unnamed.WebPageCallback
import unnamed.WebViewFactory

abstract class BaseWebFragment<T : WebPageViews> : WidgetFragment<T>(), WebPageCallback {

    /**
     * Stays null until initBridge finds a web view, so every pageController?.… call in this class
     * does nothing when the widget has no web view.
     */
    protected var pageController: WebViewHelper? = null
        private set

    protected var webViewHolder: WebBridgeDelegate? = null
        private set

    /**
     * Called once from initWebViewHolder; the returned provider is wrapped in the
     * WebBridgeDelegate, so subclasses can replace the default built from the widget.
     */
    protected open fun createViewHolder(): IndexDataProvider? {
        return WebViewFactory(widget)
    }

    /**
     * Must run after initWebViewHolder and initBridge, because both sources are null before then;
     * if either is still null, nothing is merged. Entries with the same key overwrite those
     * already in commandClassMap.
     */
    private fun mergeParams() {
        val js = webViewHolder?.pageRegistry?.getPageClasses()
        val wv = pageController?.commandClassMap
        if (js != null && wv != null) {
            wv.putAll(js)
        }
    }

    private fun initWebViewHolder() {
        val provider = createViewHolder()
        webViewHolder = WebBridgeDelegate(provider)
    }

    /**
     * The retry view acts as a back action: if onBackPressed consumes nothing, the hosting
     * activity is finished.
     */
    private fun bindClickListeners() {
        // The title bar area is hidden only when fullScreen was restored as true.
        widget?.emptyView?.setVisibility(if (!fullScreen) View.VISIBLE else View.GONE)
        widget?.retryView?.setOnClickListener { view ->
            if (!onBackPressed(view)) {
                val activity = requireContext() as? Activity
                activity?.finish()
            }
        }
        widget?.iconView?.setOnClickListener { view -> onLeftClick(view) }
        widget?.errorView?.setOnClickListener { view -> onMenuClick(view) }
        widget?.backView?.setOnClickListener { view -> onRightClick(view)}
    }

    /**
     * Reads usesPageTitle here, so a subclass override takes effect before any title callback
     * arrives. webViewHolder must already exist, because its bridge handler and chart listener are
     * passed into setupWebView.
     */
    private fun initBridge() {
        if (widget?.webView == null) return
        pageTitleEnabled = usesPageTitle()
        val context = requireContext()
        val view: BridgeWebView = widget?.webView!!
        pageController =
            WebViewHelper(context, view, this, webViewHolder)
        pageController?.setupWebView(
            webViewHolder?.bridgeHandler, webViewHolder?.chartEventListener, createPageExtension()
        )
    }

    protected open fun onLeftClick(view: View?) {}
    /**
     * Acts on the command last stored by onJsMessage; with no stored command a click does nothing.
     * "eventMenu" calls the JS handler named by the "event" param, "urlMenu" opens "url" in the
     * same page and "nativeMnu" opens it as a new page and also logs an error.
     */
    protected open fun onMenuClick(view: View?) {
        val bean = command
        if (bean != null) {
            if (TextUtils.equals("eventMenu", bean.content)) {
                pageController?.callJs(bean.getParamsElement("event"), null)
            } else if (TextUtils.equals("urlMenu", bean.content)) {
                openPageUrl(bean.getParamsElement("url"), false)
            } else if (TextUtils.equals("nativeMnu", bean.content)) {
                openPageUrl(bean.getParamsElement("url"), true)
                PrintUtils.debugLog.e("BaseWebFragment", "本地命令需要特殊接入，不能用模板。")
            }
        }
    }

    protected open fun onRightClick(view: View?) {}

    open fun hasPageHistory(): Boolean {
        return pageController?.canGoBack() ?: false
    }

    open fun goBack() {
        pageController?.goBack()
    }

    /**
     * The url is stored even when there is no controller yet, so initData can load it later.
     */
    open fun loadUrl(url: String) {
        this.url = url
        pageController?.loadUrl(url)
    }

    protected fun setTitleEnabled(enabled: Boolean) {
        pageTitleEnabled = enabled
    }

    /**
     * Code -2 marks a network error and, on the main thread, swaps the web view for backView; any
     * other code clears the flag, which lets onProgressChanged reveal the web view again.
     */
    override fun onErrorCode(errorCode: Int) {
        if (errorCode == -2) {
            networkError = true
            postOnMainThread { showContentView(this) }
        } else {
            networkError = false
        }
    }

    private fun showContentView(fragment: BaseWebFragment<*>) {
        fragment.widget?.webView?.setVisibility(View.GONE)
        fragment.widget?.backView?.setVisibility(View.VISIBLE)
    }

    /**
     * Null or empty titles are ignored, as is everything while titles are disabled. Titles with
     * showTitle true are stored and shown at once; others are applied 500 ms later, and only if no
     * title has been stored by then.
     */
    override fun onPageTitleChanged(webPage: WebView?, dstTitle: String?, showTitle: Boolean) {
        if (pageTitleEnabled && dstTitle != null && dstTitle.isNotEmpty()) {
            if (showTitle) {
                pageTitle = dstTitle
                widget?.titleView?.setText(pageTitle)
            } else {
                webPage?.postDelayed({ setDelayedTitle(this, dstTitle) }, 500L)
            }
        }
    }

    /**
     * A title from restoreShowState or an immediate update wins over this delayed one; a restored
     * empty string still counts as no title.
     */
    private fun setDelayedTitle(fragment: BaseWebFragment<*>, s: String?) {
        if (fragment.pageTitle.isNullOrEmpty()) {
            fragment.widget?.titleView?.setText(s)
        }
    }

    /**
     * Checks run in priority order and the first match consumes the press: JS back callback,
     * full-screen custom view, WebView history, then the stored return URL. For the return URL,
     * the hook runs first and the URL opens in a new page only if it is non-empty and not yet
     * handled. The event is then dropped, while keepUrlEnabled stays true, so later presses return
     * true after running only the hook.
     */
    protected open fun onBackPressed(view: View?): Boolean {
        if (backButtonCallbackEnabled) {
            pageController?.callJs("backButtonCallback", JSONObject())
            return true
        } else if (pageController?.isCustomViewShowing() ?: false) {
            pageController?.hideCustomView()
            return true
        } else if (hasPageHistory()) {
            goBack()
            return true
        } else if (keepUrlEnabled) {
            onBackPressedEvent()
            val oe = keepUrlEvent
            if (oe != null && !oe.hasBeenHandled) {
                val url = oe.getEventIfNotHandled()
                val noEvent = url == null || url.isNullOrEmpty()
                if (!noEvent && url != null) {
                    openInNewPage(url, "")
                }
            }
            keepUrlEvent = null
            return true
        }
        return false
    }

    protected open fun onBackPressedEvent() {}

    /**
     * Order matters: the holder must exist before the bridge is set up, and merging and loading
     * need the controller.
     */
    override fun initData() {
        bindClickListeners()
        initWebViewHolder()
        initBridge()
        mergeParams()
        loadUrl(url)
        // -1 means no color was restored, so the default background is kept.
        if (titleBarColor != -1) {
            widget?.emptyView?.setBackgroundColor(titleBarColor)
        }
    }

    abstract fun openPageUrl(url: String?, newPage: Boolean)
    override fun initViews(view: View?) {
        super.initViews(view)
        widget?.titleView?.setText(pageTitle)
    }

    @SuppressLint("DiscouragedApi")
    override fun initListeners(view: View) {
        super.initListeners(view)
        // A value of 0 means no configured resource, so the background is left unchanged.
        if (ConfigHolder.stateE != 0) {
            widget?.emptyView?.setBackgroundResource(ConfigHolder.stateE)
        }
        if (!ViewUtils.hasNavigationBar()) {
            widget?.closeView?.setVisibility(View.GONE)
        }
    }

    open fun hasProgressBar(): Boolean {
        return true
    }

    /**
     * Below 100 the bar shows the progress. At 100 it is hidden and, unless a network error was
     * reported, the web view is shown and the backView cover is removed 100 ms later. When a
     * subclass turns the bar off, it is kept hidden.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        var bar: View? = null
        if (hasProgressBar()) {
            if (newProgress == 100) {
                widget?.progressBar?.setVisibility(View.GONE)
                if (!networkError) {
                    bar = widget?.webView
                    bar?.setVisibility(View.VISIBLE)
                    widget?.backView?.postDelayed({ hideLoadingView(this) }, 100)
                }
            } else {
                widget?.progressBar?.setVisibility(View.VISIBLE)
                val progressBar: ProgressBar? = widget?.progressBar
                progressBar?.setProgress(newProgress)
            }
        } else {
            widget?.progressBar?.setVisibility(View.GONE)
        }
    }

    private fun hideLoadingView(fragment: BaseWebFragment<*>) {
        fragment.widget?.backView?.setVisibility(View.GONE)
    }

    /**
     * Setting pageShown lets onResume send the show event again on later resumes; before the first
     * finished load, resuming sends nothing.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        pageController?.hideDisclaimer()
        pageShown = true
        pageController?.callJs("PAGE_LIFECYCLE_SHOW", "")
    }

    override fun onPageStarted(view: WebView?, url: String?) {}
    override fun shouldOverrideUrl(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
    }

    /**
     * Builds a single-entry picker with the app name and the clicked URL (empty if null), anchored
     * on the web view or else the fragment's root view. Choosing the entry dials it. Returns true
     * even when no chooser exists, so the URL is always treated as handled.
     */
    override fun onPhoneUrlClicked(webView: WebView?, dstUrl: String?): Boolean {
        val item = TelItem(
            ViewUtils.getAppName(
                requireContext(),
                AppConstants.DEFAULT_TEL_NAME
            ), dstUrl ?: "",
        )
        val items = ArrayList<TelItem>()
        items.add(item)
        webViewHolder?.telItemChooser?.showTelPicker(
            widget?.webView ?: requireView(), items
        ) {
            it.dialPhone(requireContext())
        }
        return true
    }

    protected open fun usesPageTitle(): Boolean {
        return false
    }

    /**
     * Filled by restoreShowState or by an immediate title update; while null or empty, delayed
     * titles may still replace the title text.
     */
    private var pageTitle: String? = null
    private var pageTitleEnabled = false
    private var networkError = false
    private var fullScreen = false
    private var backButtonCallbackEnabled = false
    private var keepUrlEnabled = false
    private var keepUrlEvent: OnceEvent<String>?= null
    private var pageShown = false
    /**
     * Set by menu-type JS messages and read by onMenuClick.
     */
    protected var command: CommandBean? = null
    private var titleBarColor = -1 // A sentinel value
    override fun handleCommand(code: Int, bean: CommandBean?, callback: CallBackFunction?): Boolean {
        return false
    }

    protected open fun openInNewPage(dstUrl: String,title: String) {
        WebActivity.start(requireContext(), dstUrl, title, fullScreen = false)
    }

    /**
     * Only the first matching message kind is applied. The back-control message copies its
     * cancelled flag into backButtonCallbackEnabled, and a return-page message stores its text as
     * a one-shot event for onBackPressed.
     */
    override fun onJsMessage(jsCommand: JsCommand?) {
        if (jsCommand != null) {
            if (WebMessageRouter.isMenuCommand(jsCommand.args)) {
                command = jsCommand.command
            } else if (WebMessageRouter.isBackButtonControl(jsCommand.args)) {
                backButtonCallbackEnabled = jsCommand.cancelled
            } else if (WebMessageRouter.isReturnPageCommand(jsCommand.args)) {
                keepUrlEnabled = true
                keepUrlEvent = OnceEvent(jsCommand.message)
            }
        }
    }

    /**
     * Also locks orientation: landscape when on, portrait when off. The fullScreen field is not
     * changed here.
     */
    fun setFullScreen(on: Boolean) {
        val activity = this.requireActivity()
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN
        if (on) {
            widget?.emptyView?.setVisibility(View.GONE)
            activity.window.addFlags(1024)
        } else {
            widget?.emptyView?.setVisibility(View.VISIBLE)
            activity.window.clearFlags(1024)
        }
        activity.requestedOrientation =
            if (on) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Missing keys fall back to "about:blank", an empty title, not full screen and -1 for the
     * color; with a null bundle the current values stay.
     */
    override fun restoreShowState(bundle: Bundle?) {
        super.restoreShowState(bundle)
        if (bundle != null) {
            url = bundle.getString("url", "about:blank")
            pageTitle = bundle.getString("title", "")
            fullScreen = bundle.getBoolean("isFullScreen", false)
            titleBarColor = bundle.getInt("titleBarColor", -1)
        }
    }

    /**
     * Together with onPause, this sends the page lifecycle events the JS side receives on each
     * resume and pause.
     */
    override fun onResume() {
        super.onResume()
        if (pageShown) {
            pageController?.callJs("PAGE_LIFECYCLE_SHOW", "")
        }
    }

    override fun onPause() {
        super.onPause()
        pageController?.callJs("PAGE_LIFECYCLE_HIDE", "")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pageController?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pageController?.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Default adds no extension; the result is passed to setupWebView in initBridge.
     */
    protected open fun createPageExtension(): CommandHandler? {
        return null
    }
}
