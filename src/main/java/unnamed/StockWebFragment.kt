/*
 * Shows stock information pages in a web view beneath a row of tabs, and may add an extra limit-up
 * reason tab in front when the view model reports reasons for this stock. initData2 loads the
 * default titles, starts observing the reason result and then requests it. When the result
 * arrives, the reason entry may be inserted at position 0 of both tabTitles and tabActions, and
 * setupTabs then loads the first tab and builds the tab bar inside errorLayout. A tab click
 * records tabIndex, updates the user-agent theme marker, resets the web view and runs that tab's
 * action. onPageFinished uses tabIndex to choose which JavaScript to inject into the loaded page.
 */
package unnamed

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.base.AbsWebFragment
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.feature.entity.LimUpReasonData
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.UnderlineTextView
import com.cyvivio.util.H5UrlManager
import net.valvarex.webs.jsbridge.BridgeWebView

class StockWebFragment : AbsWebFragment() {
    /** 当前选中的 Tab 索引 */
    private var tabIndex: Int = 0

    /** Tab 视图列表 */
    private val tabViews: MutableList<UnderlineTextView> = mutableListOf()

    /** Tab 标题列表（a_stock_web_info_titles 对应的字符串 + 涨停原因） */
    private val tabTitles: MutableList<String> = mutableListOf()

    /** Tab 点击动作列表，一一对应 tabTitles */
    private val tabActions: MutableList<() -> Unit> = mutableListOf()
    /**
     * Created lazily and scoped to this fragment, so the reason result survives configuration
     * changes and is observed against the view lifecycle.
     */
    private val viewModel: LimUpReasonViewModel by lazy { ViewModelProvider(this).get(LimUpReasonViewModel::class.java) }
    private var scrollListener: ScrollListener? = null
    /**
     * A sentinel until setupTabs reads the real scale; switchTab turns it into a percentage, so
     * the sentinel becomes (-0.01 × 100).toInt() = -1.
     */
    private var webScale: Float = -0.01f
    private var stock: BaseStock? = null

    fun setScrollListener(listener: ScrollListener?) { this.scrollListener = listener }

    override fun showProgress(): Boolean = false

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        // The stock supplies the market id, which decides whether the first tab is dropped, and
        // the code, which is put into page URLs.
        stock = arguments?.getParcelable("object")
    }

    override fun onWebViewScrolled(webView: BridgeWebView?, l: Int, t: Int, oldl: Int, oldt: Int) {
        PrintUtils.debugLog.debug("AStockWeb", "t=" + t + ", oldt=" + oldt + ", scrollY=" + webView?.getScrollY())
        // Reaching the top (or being within 2 px of it) takes priority; the away-from-top callback
        // fires only when isAtBottom is true, not on every downward scroll.
        if (isAtTop(webView) || webView!!.getScrollY() <= 2.0f) {
            scrollListener?.onScrollToTop(webView)
        } else if (isAtBottom(webView)) {
            scrollListener?.onScrollAwayFromTop(webView)
        }
    }

    override fun shouldOverrideRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val url: String = request?.getUrl().toString()
        return if (!TextUtils.isEmpty(url)) {
            // Bridge scheme URLs are consumed without loading; the JS bridge handles them.
            if (url.startsWith("yy://") || url.startsWith("wvjbscheme://")) {
                true
            } else {
                val context = requireContext()
                // Every other navigation opens in a separate web screen, and returning true keeps
                // this web view on the current tab's page.
                DJWebActivity.startWebFragment(context, url, "")
                true
            }
        } else {
            // An empty URL is not intercepted and is left to the WebView's default handling.
            false
        }
    }

    override fun initData2() {
        tabTitles.clear()
        tabTitles.addAll(loadTabTitles())
        // Observing before request() makes sure the result reaches onLimitReasonLoaded, which in
        // turn builds the tabs.
        viewModel.getReasonLiveData().observe(viewLifecycleOwner, Observer { result -> onLimitReasonLoaded(result) })
        request()
    }

    override fun initViews2(rootView: View?) {
        tabActions.clear()
        tabActions.addAll(buildTabActions())
        // The left padding offsets the tab row that setupTabs later builds inside errorLayout.
        errorLayout?.setPadding(ViewUtils.dp2px(requireContext(), 10f), 0, 0, 0)
    }

    override fun loadPageUrl(url: String) {
        super.loadPageUrl(url)
        PrintUtils.debugLog.debug("A股资讯", "url=" + url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val isDark = ThemeUtil.isDarkTheme(requireContext())
        // Maps the tab position back to the position in the default title list.
        val reasonOffset = if (tabTitles.contains(getString(R.string.limit_up_reason))) 1 else 0
        // A special market has no first default tab, so one is added back. Example: no reason tab
        // and a special market, tabIndex 0 gives pageIndex 0 - 0 + 1 = 1, the announcement page.
        // With the reason tab and a normal market, tabIndex 0 gives -1 and tabIndex 1 gives 0, the
        // brief page.
        val marketOffset = if (isSpecialMarket(stock?.marketId ?: -1)) 1 else 0
        // The reason tab itself maps to no default page.
        val pageIndex = if (tabIndex < reasonOffset) -1 else tabIndex - reasonOffset + marketOffset
        // 深色主题下向页面注入深色背景样式
        if (isDark) {
            // The styles are chosen by position in the default title list, so the reason tab and
            // the special-market removal do not shift which script runs on which page.
            when (pageIndex) {
                0 -> {
                    loadPageUrl("javascript:" + ("var body = document.getElementsByTagName(\"body\")[0];" + "var att = document.createAttribute(\"id\");" + "att.value = \"night\";" + "body.setAttributeNode(att);" + "var style = document.createElement('style'); style.innerHTML = '" + "#night .mod{background: #020202}" + "#night .compony_stock{background: #020202}" + "#night .dividend_list .dividend_item:nth-child(n+2){background: #020202;color:#D3D9DE;}" + "#night .executive_overview{background: #020202}" + "#night .hold_table th,#night .hold_table td{background:#020202;color:#8C9197;}" + "'; document.head.appendChild(style);")
                    )
                }
                1 -> {
                    loadPageUrl("javascript:" + "var style = document.createElement('style'); style.innerHTML = '" +
                            ".black .info-cont, .black .main-cont, body.black { background-color : #020202!important }" +
                            "'; document.head.appendChild(style);")
                }
                2 -> {
                    loadPageUrl("javascript:" + ("document.body.classList.replace('androidBlack','black-new');" + "setTimeout(function(){ document.querySelector('.thsc-f10-card').style.backgroundColor='#020202';}, 200)"))
                }
            }
        }
        // These clean-ups run in both themes; the delayed script on page 2 waits 500 ms, which
        // gives the page's own rendering time to add the elements that it hides.
        when (pageIndex) {
            1 -> {
                loadPageUrl("javascript:" + "var disclaimer = document.getElementById('f10_disclaimer');" +
                        "if (disclaimer) disclaimer.parentNode.removeChild(disclaimer);")
            }
            2 -> {
                val jsCode = "setTimeout(function(){" + "var listAll = document.querySelectorAll('.basic-text-jump-blue');listAll.forEach(function(element){element.style.display = 'none'});" + "}, 500);"
                loadPageUrl("javascript:" + jsCode)
            }
        }
        // Measuring with UNSPECIFIED specs lets the web view size itself to its content, together
        // with the wrap-content height set in switchTab.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        webView?.measure(widthSpec, heightSpec)
    }

    private fun onLimitReasonLoaded(result: Result<*>) {
        if (result.isSuccess) {
            val data = result.data as LimUpReasonData
            val list = data.list
            // The contains check stops repeated successful results from inserting the reason tab
            // twice; titles and actions are inserted at index 0 together so their positions stay
            // aligned.
            if (list != null && !list.isEmpty() && !tabTitles.contains(getString(R.string.limit_up_reason))) {
                tabTitles.add(0, getString(R.string.limit_up_reason))
                // The reason page URL is resolved asynchronously, and then "&code=" plus the stock
                // code is appended to it.
                tabActions.add(0, { H5UrlManager.requestServiceUrl("limitReason") { url -> loadPageUrl(url + "&code=" + stock?.code) } })
            }
        }
        // Runs whether or not the request succeeded, so the default tabs still appear after a
        // failed or empty result.
        setupTabs()
    }

    private fun setupTabs() {
        if (tabActions.isNotEmpty()) {
            // Loads the first tab's page straight away; this is the reason tab when it was
            // inserted, otherwise the first default page.
            tabActions.first().invoke()
        }
        errorLayout?.setOrientation(LinearLayout.HORIZONTAL)
        errorLayout?.setBackgroundColor(ViewUtils.getAttrColor(requireContext(), R.attr.stock_web_error_background))
        errorLayout?.setVisibility(View.VISIBLE)
        // Puts a divider at child index 1 of loadingLayout, directly after its first child.
        loadingLayout?.addView(createDividerView(), 1)
        errorLayout?.removeAllViews()
        // The layout is tagged "sticky" after its children are cleared and before the tabs are
        // added.
        errorLayout?.setTag("sticky")
        var index = 0
        val iter = tabTitles.iterator()
        while (iter.hasNext()) {
            val title = iter.next()
            val tabView = createTabView(title)
            // Tab 0 starts selected, underlined and bold to match the page that was just loaded.
            tabView.setUnderlineVisible(index == 0)
            tabView.setSelected(index == 0)
            if (index == 0) {
                tabView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
            }
            tabView.setTag(title)
            tabView.setRadius(ViewUtils.dp2px(requireContext(), 1f).toFloat())
            errorLayout!!.addView(tabView)
            tabViews.add(tabView)
            // Copies index into a val because the click lambda would otherwise capture the var and
            // see its final value, so every tab would report the last position.
            val position = index
            tabView.setOnClickListener { onTabClicked(position, tabView) }
            index++
        }
        // Captured after the first page starts loading; switchTab reapplies this scale when
        // changing tabs.
        webScale = webView?.getScale() ?: -0.01f
    }

    private fun createDividerView(): View {
        val view = TextView(requireContext())
        view.setLayoutParams(LinearLayout.LayoutParams(-1, ViewUtils.dp2px(requireContext(), 1f)))
        view.setBackgroundColor(ViewUtils.getAttrColor(requireContext(), R.attr.stock_web_divider_color))
        return view
    }

    /**
     * Clears every tab first, so exactly one tab is selected after the call.
     */
    private fun selectTab(clickedView: UnderlineTextView) {
        for (view in tabViews) {
            view.setUnderlineVisible(false)
            view.setSelected(false)
        }
        clickedView.setUnderlineVisible(true)
        clickedView.setSelected(true)
    }

    private fun createTabView(title: String): UnderlineTextView {
        val ctx = requireContext()
        val view = UnderlineTextView(ctx)
        // Width 0 with weight 1 gives each tab an equal share of the row.
        val params = LinearLayout.LayoutParams(0, getTabHeight())
        params.weight = 1.0f
        view.setLayoutParams(params)
        view.setStretchMode(0)
        view.setText(title)
        view.setTextSize(15.0f)
        view.setGravity(Gravity.CENTER)
        view.setSelected(false)
        view.setNormalTextSize(15)
        view.setSelectTextSize(17)
        view.setIsStartSelectSize(true)
        view.setUnderlineSizeClamped(ViewUtils.dp2px(ctx, 17f), ViewUtils.dp2px(ctx, 2f))
        // Stretch mode is set twice, and the later value 2 is the one that stays in effect.
        view.setStretchMode(2)
        view.setUnderlineColor(ViewUtils.getAttrColor(requireContext(), R.attr.stock_web_tab_underline_color))
        val normalColor = ViewUtils.getAttrColor(requireContext(), R.attr.stock_web_tab_normal_color)
        val checkedColor = ViewUtils.getAttrColor(requireContext(), R.attr.stock_web_tab_checked_color)
        view.setNormalAndCheckedColors(normalColor, checkedColor)
        return view
    }

    private fun onTabClicked(position: Int, clickedView: UnderlineTextView) {
        tabIndex = position
        selectTab(clickedView)
        switchTab(position)
    }

    private fun getTabHeight(): Int {
        return ViewUtils.getDimension(requireContext(), R.dimen.stock_web_tab_height).toInt()
    }

    private fun loadTabTitles(): MutableList<String> {
        val array = resources.getStringArray(R.array.stock_web_tabs)
        val list = array.toMutableList()
        val marketId = stock?.marketId ?: -1
        if (isSpecialMarket(marketId)) {
            list.removeFirst()
        }
        return list
    }

    private fun buildTabActions(): MutableList<() -> Unit> {
        val actions = mutableListOf<() -> Unit>(
            { H5UrlManager.requestStockApiUrl("brief") { url -> this.loadPageUrl(replaceCodePlaceholder(url)) } },
            { H5UrlManager.requestStockApiUrl("announcement") { url -> this.loadPageUrl(replaceCodePlaceholder(url)) } },
            { H5UrlManager.requestStockApiUrl("research") { url -> this.loadPageUrl(replaceCodePlaceholder(url)) } },
            { H5UrlManager.requestStockApiUrl("finance") { url -> this.loadPageUrl(replaceCodePlaceholder(url)) } }
        )
        val marketId = stock?.marketId ?: -1
        if (isSpecialMarket(marketId)) {
            actions.removeFirst()
        }
        return actions
    }

    private fun getTabAction(index: Int): () -> Unit {
        // The marker is refreshed before each tab action runs, so the next page request carries
        // the current theme.
        updateUserAgentTheme()
        return try {
            val action = tabActions.get(index)
            action
        } catch (e: IndexOutOfBoundsException) {
            { -> e.printStackTrace() }
        }
    }

    /** 根据当前主题在 UserAgent 中标记 hxtheme/0 或 hxtheme/1 */
    private fun updateUserAgentTheme() {
        // Example: in dark theme, "X hxtheme/0" becomes "X hxtheme/1", and a user agent "X" with
        // no marker becomes "X hxtheme/1". Running it again with an unchanged theme leaves the
        // string as it is.
        val ua = webView?.getSettings()?.getUserAgentString() ?: ""
        val isDark = ThemeUtil.isDarkTheme(requireContext())
        PrintUtils.debugLog.trace("UserAgent", "UserAgent=" + ua)
        if (isDark) {
            if (ua.contains("hxtheme/0")) {
                webView?.getSettings()?.setUserAgentString(ua.replace("hxtheme/0", "hxtheme/1"))
            } else if (!ua.contains("hxtheme/1")) {
                webView?.getSettings()?.setUserAgentString("$ua hxtheme/1")
            }
        } else if (ua.contains("hxtheme/1")) {
            webView?.getSettings()?.setUserAgentString(ua.replace("hxtheme/1", "hxtheme/0"))
        } else if (!ua.contains("hxtheme/0")) {
            webView?.getSettings()?.setUserAgentString("$ua hxtheme/0")
        }
    }

    private fun switchTab(position: Int) {
        val action = getTabAction(position)
        webView?.let { webView ->
            webView.clearCache(true)
            webView.clearHistory()
            webView.stopLoading()
            // setInitialScale takes a percentage, so a captured scale of 1.5 becomes 150.
            webView.setInitialScale((webScale * 100.0f).toInt())
            webView.layoutParams = FrameLayout.LayoutParams(-1, -2)
        }
        try {
            for (view in tabViews) {
                view.setTypeface(Typeface.create(Typeface.DEFAULT, 0))
            }
            tabViews[position].setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        } catch (e: Exception) { e.printStackTrace() }
        // Runs last, after the web view has been reset.
        action.invoke()
    }

    private fun request() {
        // Asks for today's reasons for this one stock; without a stock the code sent is an empty
        // string.
        val today = DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd")
        val code = stock?.code ?: ""
        viewModel.loadLimUpReason(today, listOf(code), 1, 1, "", true)
    }

    private fun isSpecialMarket(marketId: Int): Boolean {
        // For these two market ids, the first title and the first action are removed at the same
        // time, in loadTabTitles and buildTabActions.
        return marketId == 5000 || marketId == 5001
    }

    /** 替换 URL 中的股票代码占位符 dz_code_xxx */
    private fun replaceCodePlaceholder(url: String): String {
        val code = stock?.code ?: ""
        // Replaces every occurrence of the placeholder; with no stock the placeholder is simply
        // removed.
        return url.replace("dz_code_xxx", code)
    }

    interface ScrollListener {
        /**
         * Called from onWebViewScrolled when the page is at the top or within 2 px of it.
         */
        fun onScrollToTop(webView: BridgeWebView?)

        /**
         * Despite its name, called only when isAtBottom reports the page is at its bottom.
         */
        fun onScrollAwayFromTop(webView: BridgeWebView?)
    }
}
