/*
 * Connects a BridgeWebView to native command handling. Each "executeNative" message from the page
 * goes through dispatchCommand into handleCommand. handleCommand looks up a handler class in
 * commandClassMap, builds it by reflection and, if that handler does not consume the command,
 * offers it to the page callback and then to parentHandler. setupWebView must run after
 * construction to install the chrome and web view clients, and the chromeClient setter pushes the
 * client onto the current WebView. The helper also sends JSON to JS under "executeJS", caps
 * reloads with loadCount, and shows a fullscreen custom view over the activity's decor view.
 */
package net.valvarex.webs.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import java.util.LinkedHashMap
import java.util.Locale
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.bean.JsCallBean
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.jsbridge.WebInterceptHandler
import net.valvarex.webs.ui.widget.FullscreenHolder
import org.json.JSONObject
import unnamed.AppLogger
import unnamed.BroadcastManager
import unnamed.ChartEventListener
import unnamed.CommandHandler
import unnamed.JsonUtils
import unnamed.WebBridgeHandler
import unnamed.WebCommandHandler
import unnamed.WebCommandInterceptor
import unnamed.WebCommandSink
import unnamed.WebPageCallback

/**
 * WebView功能处理助手
 */
class WebViewHelper(
    context: Context,
    webView: BridgeWebView,
    handler: WebPageCallback,
    eventListener: WebCommandSink?,
) : CommandHandler {

    // 最大加载次数
    val maxLoadCount = 3

    // 当前加载的次数
    var loadCount = 0

    // WebView 全屏显示相关变量
    private var customView: View? = null
    /**
     * A non-null customView means a fullscreen view is showing; showCustomView sets these three
     * fields together and hideCustomView clears them.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var fullscreenContainer: FrameLayout? = null

    // 动画视图
    @SuppressLint("ObjectAnimatorBinding")
    private fun createShowAnimator(): Animator {
        // The animator has a null target because LayoutTransition sets each animated child as the
        // target; "ScaleX", "ScaleY" and "Alpha" resolve to that view's setters, so it grows from
        // 0 to 1 while fading in.
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(null, "ScaleX", 0f, 1f)
        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(null, "ScaleY", 0f, 1f)
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(null, "Alpha", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY, alpha)
        return animatorSet
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun createHideAnimator(): Animator {
        // Mirror of the show animator: scale and alpha run from 1 to 0 together.
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(null, "ScaleX", 1f, 0f)
        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(null, "ScaleY", 1f, 0f)
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(null, "Alpha", 1f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY, alpha)
        return animatorSet
    }

    /**
     * Shared MATCH_PARENT params, used both for the custom view inside its holder and for the
     * holder inside the decor view.
     */
    private val fullscreenLayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Keys may be "command.content", the command alone or the content alone; findCommandClass only
     * does exact lookups, so insertion order never decides which class wins.
     */
    val commandClassMap: MutableMap<String, Class<out WebCommandHandler>> =
        LinkedHashMap<String, Class<out WebCommandHandler>>()

    lateinit var context: Context

    /**
     * 当前WebView
     */
    lateinit var bridgeWebView: BridgeWebView

    val handler: WebPageCallback? = handler

    val eventListener: WebCommandSink? = eventListener

    /**
     * Set only by setupWebView; it is the last fallback in handleCommand.
     */
    var parentHandler: CommandHandler? = null

    /**
     * WebView创建
     */
    init {
        this.context = context
        this.bridgeWebView = webView
        // The constructor's WebView is bound here; switchWebView calls init again to bind a
        // replacement.
        init()
    }

    private fun init() {
        bindWebView(bridgeWebView)
    }

    private fun bindWebView(webView: BridgeWebView) {
        // bridgeWebView 设置页面加载拦截
        webView.webClientInterceptHandler =
            object : WebInterceptHandler {
                // The check ignores case, so "TEL:123" matches too. Both branches return false, so
                // loading is never intercepted here; a tel: link only notifies the page callback.
                override fun shouldInterceptLoad(view: WebView, url: String, bitmap: Bitmap?): Boolean {
                    if (!TextUtils.isEmpty(url) && url.lowercase(Locale.ROOT).startsWith("tel:")) {
                        handler?.onPhoneUrlClicked(view, url)
                        return false
                    }
                    return false
                }
            }

        // 监听Web加载页面
        webView.registerHandler("executeNative") { message, function ->
            AppLogger.d("WebViewHelper", "handler(${this.hashCode()}) $message=>>${webView.url}")
            // The JS-side callback is passed through so a command handler can answer the page.
            dispatchCommand(message, function)
        }

        // 设置WebView背景色
        webView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * WebView加载地址，超过最大加载次数后加载空白页
     */
    private fun loadUrlLimited(webView: WebView?, url: String?) {
        // Only loads through this method count. With a cap of 3, calls 1 to 3 load the URL (null
        // becomes about:blank), and from call 4 on only about:blank loads and the count stops
        // growing. Nothing in this class resets it.
        if (loadCount < maxLoadCount) {
            webView?.loadUrl(url ?: "about:blank")
            loadCount += 1
        } else if (webView != null) {
            webView.loadUrl("about:blank")
        }
    }

    /**
     * 处理Web命令
     */
    private fun dispatchCommand(message: String, function: CallBackFunction?) {
        val commandBean = CommandBean(message)
        val command = commandBean.command
        AppLogger.i("监听Web：$commandBean")
        // Unknown commands get token -1 but are still dispatched, so lookup by command name still
        // applies.
        val token = when (command) {
            "msg" -> 0
            "view" -> 1
            "url" -> 2
            else -> -1
        }
        handleCommand(token, commandBean, function)
    }

    fun loadUrl(url: String) {
        // Empty URLs are dropped. The load is posted to the WebView's queue, and the error code is
        // reset to 0 before each load.
        if (url.isEmpty()) return
        bridgeWebView.post {
            handler?.onErrorCode(0)
            bridgeWebView.loadUrl(url)
            AppLogger.i("WebViewHelper", "加载的链接>>${url}")
        }
    }

    fun onFocusChanged(focus: Boolean) {
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This does nothing until a chrome client is set, normally by setupWebView.
        val bridgeChromeClient = chromeClient
        bridgeChromeClient?.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray?,
    ) {
        val bridgeChromeClient = chromeClient
        bridgeChromeClient?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun switchWebView(webViewNew: BridgeWebView, url: String) {
        bridgeWebView = webViewNew
        init()
        // The new view's first load counts toward the shared loadCount cap.
        loadUrlLimited(webViewNew, url)
        handler?.onPageStarted(webViewNew, url)
    }

    /**
     * 设置Web内命令处理回调
     */
    fun setCommandCallback(eventListener: ChartEventListener?) {
        val chromeClient = chromeClient
        // The listener is applied only when the client is a WebViewChromeClient; any other client
        // ignores it.
        if (chromeClient is WebViewChromeClient) {
            chromeClient.configure(eventListener)
        }
    }

    /**
     * 全屏显示自定义视图
     */
    fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second request is refused at once, so the WebView learns its new view is hidden
            // while the current one stays.
            callback.onCustomViewHidden()
            return
        }

        // Setting the transition on the decor view makes adding and removing the holder animate:
        // 500 ms each way with no start delay.
        val transition = LayoutTransition()
        transition.setAnimator(LayoutTransition.APPEARING, createShowAnimator())
        transition.setDuration(LayoutTransition.APPEARING, 500)
        transition.setAnimator(LayoutTransition.DISAPPEARING, createHideAnimator())
        transition.setDuration(LayoutTransition.DISAPPEARING, 500)

        transition.setStartDelay(LayoutTransition.APPEARING, 0)
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0)

        // context must be an Activity whose decor view is a FrameLayout; otherwise the cast
        // throws.
        val decor = (context as Activity).window.decorView as FrameLayout
        decor.layoutTransition = transition
        fullscreenContainer = FullscreenHolder(context)
        fullscreenContainer?.addView(view, fullscreenLayoutParams)
        decor.addView(fullscreenContainer, fullscreenLayoutParams)
        customView = view
        customViewCallback = callback
    }

    /**
     * 当前WebChromeClient，设置时同步给WebView
     */
    var chromeClient: WebChromeHandler? = null
        set(value) {
            // Assigning null also clears the WebView's chrome client.
            field = value
            bridgeWebView.webChromeClient = field
        }

    /**
     * 调用JS方法
     */
    fun <T> callJs(name: String?, params: T) {
        // Serializes {name, params} through JsonUtils and sends it without a response callback.
        val jsCallBean = JsCallBean<T>()
        jsCallBean.name = name
        jsCallBean.params = params
        val jsonString = JsonUtils.toJson(jsCallBean)
        bridgeWebView.send("executeJS", jsonString, null)
    }

    /**
     * 调用JS方法(旧)
     */
    fun callJsLegacy(name: String?, params: Any?) {
        AppLogger.e("WebViewHelper", "callJS2(${this.hashCode()})(\"$name\", $params)")
        // org.json's put with a null value drops the key, so a null name or params is left out of
        // the JSON.
        val jsonObject = JSONObject()
        jsonObject.put("name", name)
        jsonObject.put("params", params)
        val jsonString = jsonObject.toString()
        bridgeWebView.send("executeJS", jsonString, null)
    }

    fun canGoBack(): Boolean {
        return bridgeWebView.canGoBack()
    }

    fun goBack() {
        bridgeWebView.goBack()
    }

    /**
     * 创建命令执行器
     */
    fun createCommandExecutor(clazz: Class<out WebCommandHandler>?): WebCommandHandler {
        var commandHandler: WebCommandHandler? = null
        if (clazz != null) {
            // A no-arg constructor is required; if one is missing, the exception is caught in
            // handleCommand and the command falls through to the fallbacks.
            val declaredConstructor = clazz.getDeclaredConstructor()
            commandHandler = declaredConstructor?.newInstance()
        }
        return commandHandler ?: WebCommandInterceptor()
    }

    /**
     * 查找命令对应的类
     */
    fun findCommandClass(commandBean: CommandBean): Class<out WebCommandHandler>? {
        // For command "view" with content "share", the lookup tries "view.share", then "view",
        // then "share", and finally WebCommandInterceptor, so the result is never null.
        val cmdOwnKey = "${commandBean.command}.${commandBean.content}"
        val cmdKey = commandBean.command
        val contentKey = commandBean.content
        return commandClassMap[cmdOwnKey]
            ?: commandClassMap[cmdKey]
            ?: commandClassMap[contentKey]
            ?: WebCommandInterceptor::class.java
    }

    /**
     * 处理来自WebView的命令事件
     */
    override fun handleCommand(
        token: Int,
        command: CommandBean?,
        function: CallBackFunction?,
    ): Boolean {
        //获取命令执行者处理
        command?.let {
            try {
                val cmdClazz = findCommandClass(command)
                val commandHandler = createCommandExecutor(cmdClazz)
                // Passing this lets the handler reach back into the helper; a true result ends
                // handling here.
                val result = commandHandler.handleCommand(bridgeWebView, token, command, function, this)
                if (result) return true
            } catch (e: UninitializedPropertyAccessException) {
                // WebBridge未初始化，发出广播通知
                val broadcastManager = BroadcastManager.getInstance(context)
                // A lateinit read before initialization is reported with an "init_web_bridge"
                // broadcast, and the command then still goes to the fallbacks.
                val intent = Intent()
                intent.action = "init_web_bridge"
                broadcastManager.sendBroadcast(intent)
                AppLogger.ErrorLog.a("Web桥接未初始化，广播通知初始化；$e")
            } catch (e: Exception) {
                // Other failures, reflection errors included, are logged, and the command then
                // goes to the page callback and parentHandler.
                AppLogger.ErrorLog.d("处置或创建命令事件异常，原因是：$e", e)
            }
        }
        // 命令执行者未处置，依次传递给页面回调和上级处理者处置
        return handler?.handleCommand(token, command, function) == true
            || (parentHandler?.handleCommand(token, command, function) ?: false)
    }

    /**
     * 设置WebView
     */
    fun setupWebView(
        webViewDelegate: WebBridgeHandler?,
        eventListener: ChartEventListener?,
        parentHandler: CommandHandler?,
    ) {
        // With a null delegate nothing is set, including parentHandler.
        webViewDelegate?.let {
            webViewDelegate.setBridgeView(bridgeWebView)
            val webChromeClient = it.createChromeClient(this)
            // HelperWebViewClient is the default when the delegate returns no client.
            val webViewClient = webViewDelegate.createWebViewClient(this) ?: HelperWebViewClient(this)
            this.parentHandler = parentHandler
            // chromeClient must be assigned before setCommandCallback, which reads it.
            this.chromeClient = webChromeClient
            bridgeWebView.webViewClient = webViewClient
            setCommandCallback(eventListener)
        }
    }

    /**
     * FullScreen类方法
     */
    fun isCustomViewShowing(): Boolean {
        return customView != null
    }

    fun hideCustomView() {
        if (customView == null) {
            return
        }
        // Hide the custom view.
        val decor = (context as Activity).window.decorView as FrameLayout
        // The removal animates through the transition set in showCustomView; the callback fires
        // last so the WebView learns the view is gone.
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        if (customViewCallback != null) customViewCallback?.onCustomViewHidden()
    }

    /**
     * 隐藏网页免责声明
     * 将&lt;style&gt;标签添加到&lt;head&gt;部分，并移除backWashNav元素
     */
    fun hideDisclaimer() {
        // The CSS hides the disclaimer and navigation selectors, and the second script removes the
        // backWashNav element if one is present.
        val jsonStyle =
            "var style = document.createElement('style'); style.innerHTML = '#backWashNav { display: none!important;} #f10_disclaimer { display: none !important;}.disclaimer, .disclaimerWrap, .Disclaimer, .Comment { display: none !important;}'; document.head.appendChild(style);"
        val jsonLink =
            "var backWashNavObj = document.getElementById('backWashNav');if (backWashNavObj) backWashNavObj.parentNode.removeChild(backWashNavObj);"
        // A javascript: URL runs the script in the current page; going through loadUrl also resets
        // the error code to 0.
        val jsonJs = "javascript:$jsonStyle$jsonLink"
        loadUrl(jsonJs)
    }

}
