/*
 * A web fragment that adds app-specific behaviour to the base WebFragment. It fixes the page title
 * from a title= query parameter and answers two bridge events, login sync and conditional reload.
 * It gates the page that opens after loading behind a function-permission check when the command
 * carries an authority. It also sends non-web URLs through H5UrlManager before opening them in
 * DJWebActivity. The permissions list names the same two event strings that onWebEvent compares
 * against.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.util.H5UrlManager
import net.valvarex.webs.bean.JsUserInfoBean
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.ui.WebFragment
import net.valvarex.webs.ui.WebViewHelper

open class BaseWebFragment : WebFragment() {
    override fun createViewHolder(): IndexDataProvider {
        return DefaultWidgetFactory(widget)
    }

    override fun initData() {
        super.initData()
        loadTitleFromUrl()
    }

    private fun loadTitleFromUrl() {
        if (url.isNotEmpty()) {
            if (url.contains("title=")) {
                // The captured text is taken raw and is not URL-decoded. For example,
                // "a.html?title=News&id=3" yields "News".
                val title:String? = Regex("title=([^&]+)").find(url)?.groupValues?.get(1)
                if (title != null) {
                    widget?.titleView?.text = title
                    setTitleEnabled(false)
                } else {
                    Logger.e(
                        "DefaultWebFragment",
                        "url标题解析错误"
                    )
                }
            }
        }
    }

    override fun openInNewPage(dstUrl: String, title: String) {
        DJWebActivity.start(getContext(), dstUrl, title)
    }

    /**
     * These strings must match the event names compared in onWebEvent, or that branch never runs.
     */
    override val permissions: Array<String>? get() {
        return arrayOf("login.success", "page_reload.page")
    }

    override val handlerMap: Map<String, Class<out WebCommandHandler?>?> get() {
        return MessageRouteTable().routes()
    }

    override fun onWebEvent(
        context: Context,
        url: String,
        event: String?,
        bundle: Bundle?,
        webView: BridgeWebView?,
        webViewHelper: WebViewHelper?
    ) {
        if (TextUtils.equals(event, "login.success")) {
            // h5页面用户信息栏登录状态同步
            var bean: JsUserInfoBean? = webViewHolder?.getUserInfo2(context)
            // An empty bean replaces a missing one, so the page still receives an updateUserInfo
            // call on every login.success event.
            if (bean == null) {
                bean = JsUserInfoBean()
            }
            webViewHelper?.callJs("updateUserInfo", bean)
            Logger.i(javaClass.getSimpleName(), "行情登录成功>>" + JsonUtils.toJson(bean))
        } else if (TextUtils.equals(event, "page_reload.page")) {
            //走脚本传参刷新
            val isReload = bundle?.getBoolean("isReload", false) ?: false
            val bundleUrl = bundle?.getString("url", "")?:""
            val suffix = bundle?.getString("suffix", "")?:""
            val isLive = TextUtils.equals(bundleUrl,"live")
            // Detail pages return here before either URL lookup, so they never reload through this
            // event.
            if (url.contains("info-detail.html") || url.contains("live-detail.html")) return
            // The condition runs only after both base URLs arrive. A reload happens when isReload
            // is set and the current URL contains the bundle's url. It also happens when the
            // current URL contains the collection or reservation base and the bundle url is
            // "live". An empty bundle url counts as contained in any URL.
            H5UrlManager.requestApiUrl("myCollection"){ dhMyCollectionBaseUrl->
                H5UrlManager.requestApiUrl("myAppointment") { dhMyReservationBaseUrl ->
                    if ((isReload && url.contains(bundleUrl)) ||
                        ((url.contains(dhMyCollectionBaseUrl) || url.contains(dhMyReservationBaseUrl))
                                && isLive)) {
                        // For example, with suffix "&page=2" the page loads url + "&page=2"; with
                        // no suffix it plain-reloads.
                        if (TextUtils.isEmpty(suffix)){
                            webViewHelper?.bridgeWebView?.reload()
                        } else {
                            webViewHelper?.bridgeWebView?.loadUrl(url + suffix)
                        }
                    }
                }
            }
        }
    }

    override fun onLoadingCompleted(
        url: String?,
        webView: View
    ) {
        // When no authority parameter is present, the page opens without a permission check.
        val authority: String? = command?.getParamsElement("authority")
        if (TextUtils.isEmpty(authority)) {
            openPage(url)
        } else {
            // "panmianAuthority" maps to "sy_pmfx", and any other non-empty value maps to
            // "sy_pqcl".
            val code: String = if (TextUtils.equals("panmianAuthority", authority)) {
                "sy_pmfx"
            } else {
                "sy_pqcl"
            }
            // Only a result of exactly 1 counts as granted; any other value shows the permission
            // tip.
            if (FunctionAuthUtils.checkAuth(getContext(), code) == 1) {
                openPage(url)
            } else {
                FunctionAuthUtils.showAuthTip(getContext())
            }
        }
    }
    private fun openPage(url: String?) {
        if (url.isNullOrEmpty()) return
        // When command is null the params become an empty string. They are passed to
        // DJWebActivity.start as its third argument.
        val params: String? = command?.getContent() ?: ""
        if (!isWebUrl(url)) {
            H5UrlManager.openPageUrl(url){ newUrl->
                var finalUrl = newUrl
                // This checks the fragment's own url, not the url being opened. For example,
                // "x.html?a=1" becomes "x.html?a=1&fromWeb=true", and "x.html" becomes
                // "x.html?fromWeb=true".
                if (!H5UrlManager.isAllowedUrl(this@BaseWebFragment.url)) {
                    if (newUrl.contains("?")) {
                        finalUrl = "$newUrl&fromWeb=true"
                    } else {
                        finalUrl = "$newUrl?fromWeb=true"
                    }
                }
                DJWebActivity.start(getContext(), finalUrl, params)
            }
        } else {
            DJWebActivity.start(getContext(), url, params)
        }
    }
}
