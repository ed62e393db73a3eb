/*
 * Hosts a web page inside a fragment and acts as the WebPageCallback for a WebViewHelper built
 * around the layout's BridgeWebView. readArguments stores the "url" argument, initViews wires
 * views, bridge delegate and helper, and initData loads the url, so initViews must have run first
 * or loadPageUrl silently does nothing. Load progress drives the horizontal bar, a finished page
 * hides the disclaimer, and failed loads are retried. Resume and stop are forwarded to the page as
 * PAGE_LIFECYCLE_SHOW and PAGE_LIFECYCLE_HIDE JS calls, and subclasses finish setup in initViews2
 * and initData2.
 */
package com.cyvivio.app.base

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvivio.app.main.web.SoftKeyboardResizer
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper
import net.valvarex.webs.ui.widget.WebPageViews
import unnamed.JsCommand
import unnamed.PrintUtils
import unnamed.WebBridgeDelegate
import unnamed.WebPageCallback
import unnamed.WebViewFactory
import kotlin.math.abs

abstract class AbsWebFragment : BaseFragment2(), BridgeWebView.ScrollChangeListener, WebPageCallback {
    var loadingLayout: LinearLayout? = null
        private set
    var errorLayout: LinearLayout? = null
        private set
    var webView: BridgeWebView? = null
        private set
    var progressBar: ProgressBar? = null
        private set
    /**
     * Created in initViews; every use of it is null-safe, so calls made before then are dropped.
     */
    private var controller: WebViewHelper? = null

    var titleView: TextView? = null
        private set

    /**
     * 显示状态变化时是否重新加载网页
     */
    private var loadPending: Boolean = false
    private var url = ""
    /**
     * A missing bundle or key leaves url empty, which makes initData skip the first load.
     */
    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        url = args?.getString("url") ?: ""
    }

    /**
     * While loadPending is set, the stored url is reloaded on every visibility change, whether the
     * fragment is shown or hidden.
     */
    override fun onFragmentShownChanged(visible: Boolean) {
        super.onFragmentShownChanged(visible)
        if (loadPending) {
            webView?.loadUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()
        controller?.callJs("PAGE_LIFECYCLE_SHOW", "")
    }

    override fun onStop() {
        super.onStop()
        controller?.callJs("PAGE_LIFECYCLE_HIDE", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SoftKeyboardResizer.attach(requireActivity())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Final because initViews looks up fixed view ids that only this layout provides.
     */
    final override fun getLayoutId(): Int {
        return R.layout.fragment_web2
    }

    /**
     * Only a non-empty url is loaded, but initData2 runs in both cases.
     */
    final override fun initData() {
        if (!TextUtils.isEmpty(url)) {
            loadPageUrl(url)
            PrintUtils.debugLog.d("AbsWebFragment", "我的地址>>$url")
        }
        initData2()
    }

    final override fun initViews(view: View?) {
        loadingLayout = view?.findViewById(R.id.layout_loading)
        errorLayout = view?.findViewById(R.id.layout_load_error)
        titleView = view?.findViewById(R.id.toolbar_title)
        webView = view?.findViewById(R.id.web_home)
        progressBar = view?.findViewById(R.id.progressbar_horizontal)

        // 创建WebPageViews对象
        val pageViews = WebPageViews()
        // 设置WebView
        pageViews.webView = webView
        // 设置进度条
        pageViews.progressBar = progressBar
        // 设置标题视图
        pageViews.titleView = titleView
        // The error layout is passed as the empty view. The error, loading, retry, back, icon and
        // close slots stay null, so the factory only gets the web view, bar, title and this
        // layout.
        pageViews.emptyView = errorLayout
        // 设置错误视图
        pageViews.errorView = null
        // 设置加载中视图
        pageViews.loadingView = null
        // 设置重试视图
        pageViews.retryView = null
        // 设置返回按钮
        pageViews.backView = null
        // 设置图标视图
        pageViews.iconView = null
        // 设置关闭按钮
        pageViews.closeView = null
        // 创建WebViewFactory对象，传入WebPageViews对象
        val webViewFactory = WebViewFactory(pageViews)
        val delegate = WebBridgeDelegate(webViewFactory)
        // 创建WebViewHelper对象，传入Context、WebView、WebPageCallback和WebBridgeDelegate对象
        controller = WebViewHelper(requireContext(), webView!!, this, delegate)
        // 设置WebViewHelper
        controller?.setupWebView(delegate.bridgeHandler, delegate.chartEventListener, null)
        // 设置Web视图滚动监听器
        webView?.setOnWebViewScrollChangeListener(this)

        // Runs last, so subclasses already see the views and the controller.
        initViews2(view)
    }

    override fun onWebViewScrolled(webView: BridgeWebView?, l: Int, t: Int, oldl: Int, oldt: Int) {
    }

    fun isAtTop(webView: BridgeWebView?): Boolean {
        // A null view counts as not at top.
        return webView != null && webView.scrollY == 0
    }

    fun isAtBottom(webView: BridgeWebView?): Boolean {
        // Compares the scaled content height with the visible bottom edge. For example,
        // contentHeight 1000 at scale 2.0 gives 2000, and height 800 plus scrollY 1200 also gives
        // 2000, so the difference is 0 and the result is true.
        return abs(webView!!.contentHeight * webView.scale - (webView.height + webView.scrollY)) < 1
    }

    /**
     * 请求中是否重写网页
     */
    open fun shouldOverrideRequest(view: WebView?, request: WebResourceRequest?): Boolean {
        // Reached through shouldOverrideUrlLoading. The default false lets the WebView handle the
        // navigation itself.
        return false
    }

    /**
     * Returning false keeps the progress bar hidden for the whole load.
     */
    open fun showProgress(): Boolean {
        return true
    }


    override fun showLoading(isShowLoading: Boolean) {

    }

    override fun onError(errorCode: Int) {

    }

    override fun handleCommand(type: Int, commandBean: CommandBean?, callBack: CallBackFunction?): Boolean {
        return false
    }

    /**
     * For example, progress 45 shows the bar at 45, and 100 hides it.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (showProgress()) {
            if (newProgress == 100) {
                progressBar?.visibility = View.GONE
            } else {
                progressBar?.visibility = View.VISIBLE
                progressBar?.progress = newProgress
            }
        } else {
            progressBar?.visibility = View.GONE
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        controller?.hideDisclaimer()
    }

    override fun onLoadResult(view: WebView?, url: String?, isSuccess: Boolean) {

    }

    override fun shouldOverrideUrlLoading(view: WebView?, req: WebResourceRequest?): Boolean {
        return shouldOverrideRequest(view, req)
    }

    override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
        return false
    }

    override fun onJsCommand(command: JsCommand?) {

    }

    // 加载失败时按次数重试，超过上限则加载空白页
    override fun onLoadError(view: WebView, url: String?) {
        // With maxLoadCount 3 and loadCount starting at 0, failures at counts 0, 1 and 2 reload
        // the url and raise the count to 3. The next failure loads about:blank instead.
        val count = controller?.loadCount ?: 0
        if (count < (controller?.maxLoadCount ?: 3)) {
            view.loadUrl(url!!)
            controller?.loadCount = count + 1
        } else {
            view.loadUrl("about:blank")
        }
    }

    /**
     * Open so subclasses can change how the page is loaded. initData calls it.
     */
    open fun loadPageUrl(url: String) {
        controller?.loadUrl(url)
    }

    override fun onHiddenChanged(isShowLoading: Boolean) {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /*********************************/
    abstract fun initViews2(view: View?)

    abstract fun initData2()
}
