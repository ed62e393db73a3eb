/*
 * Hosts a bridge web page as a fragment: it binds layout views into a WebPageViews widget, routes
 * JavaScript bridge commands to handler classes, and relays broadcasts to subclasses. Subclasses
 * can add command classes through handlerMap. When permissions is non-empty, a receiver is
 * registered. Subclasses can also override onWebEvent and onLoadingCompleted. The receiver
 * registered in initData is released in onDestroy.
 */
package net.valvarex.webs.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.BridgeWebView
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.widget.WebPageViews
import unnamed.ActivityBinding
import unnamed.ColorRes
import unnamed.CommandHandler
import unnamed.LayoutRes
import unnamed.ReceiverRegistration
import unnamed.ViewUtils
import unnamed.WebCommandHandler

open class WebFragment : BaseWebFragment<WebPageViews>() {

    private var binding: ActivityBinding? = null
    private var receiver: ReceiverRegistration? = null

    open val permissions: Array<String>?
        get() = null

    override fun onBindWidget(
        widget: WebPageViews?,
        cachedView: View?,
    ) {
        // Prefers the cached view; requireView throws if neither it nor the fragment view exists.
        val contentView = cachedView ?: requireView()
        binding = ActivityBinding.bind(contentView)
        widget?.let {
            it.webView = binding?.webView
            it.progressBar = binding?.progressBar
            it.titleView = binding?.textView
            it.emptyView = binding?.btnCheckUpdate
            it.errorView = binding?.btnCurrent
            it.loadingView = binding?.btnExit
            it.retryView = binding?.btnBack
            it.backView = binding?.constraintLayout2
            it.iconView = binding?.rootLayout
            it.closeView = binding?.view
            it.hintView = binding?.linearLayout
        }
        // Colors are applied after binding because applyThemeColors reads the binding.
        applyThemeColors()
    }

    override fun createPageExtension(): CommandHandler {
        val classMap = handlerMap
        @Suppress("UNCHECKED_CAST")
        pageController?.commandClassMap?.putAll(classMap as Map<String, Class<out WebCommandHandler>>)
        // Each bridge command is forwarded to dispatchCommand; both commandBean and callback must
        // be non-null.
        return CommandHandler { code, commandBean, callback ->
            dispatchCommand(
                code,
                commandBean!!,
                callback!!
            )
        }
    }

    /**
     * Looks up the handler class for the command, asks the controller to build an executor from
     * it, and lets the executor handle the command. False means there was no controller or no
     * executor, or the executor declined.
     */
    private fun dispatchCommand(
        code: Int,
        commandBean: CommandBean,
        callback: CallBackFunction
    ): Boolean {
        val pageController = this@WebFragment.pageController
            ?: return false
        val classType: Class<out WebCommandHandler?>? =
            pageController.findCommandClass(commandBean)
        val result = pageController.createCommandExecutor(classType)
        return result?.handleCommand(
            pageController.bridgeWebView,
            code,
            commandBean,
            callback,
            pageController
        ) ?: false
    }

    open val handlerMap: Map<String, Class<out WebCommandHandler?>?>
        get() = mapOf<String, Class<out WebCommandHandler?>?>()

    override fun createWidget(): WebPageViews = WebPageViews()


    open fun onWebEvent(
        context: Context,
        url: String,
        action: String?,
        extras: Bundle?,
        webView: BridgeWebView?,
        webHelper: WebViewHelper?,
    ) {
    }

    override val layoutId: Int get() = LayoutRes.fragmentWidget

    override fun usesPageTitle(): Boolean = true

    override fun initData() {
        super.initData()
        registerReceiver()
    }


    private fun registerReceiver() {
        val permissions = permissions
        // No receiver is registered when no permissions are supplied, so onWebEvent is never
        // called in that case.
        if (permissions.isNullOrEmpty()) return
        receiver = ReceiverRegistration.register(
            requireContext(),
            { context, intent -> onBroadcastReceived(context, intent) },
            *permissions
        )
    }

    private fun onBroadcastReceived(context: Context, intent: Intent) {
        val action = intent.action
        val extras = intent.extras
        // The fragment's current page url is passed along with the broadcast's action and extras.
        val status_str = url
        val webWidget = widget
        onWebEvent(
            context,
            status_str,
            action,
            extras,
            webWidget?.webView,
            pageController
        )
    }

    override fun onClick(view: View?) {
    }

    override fun openPageUrl(pageUrl: String?, silent: Boolean) {
        if (!silent) {
            // Non-silent loads notify onLoadingCompleted with the web view, falling back to the
            // fragment's root view.
            val contentView = widget?.webView ?: requireView()
            onLoadingCompleted(pageUrl, contentView)
        }
    }

    open fun onLoadingCompleted(pageUrl: String?, view: View) {}

    private fun applyThemeColors() {
        binding?.let { v ->
            v.constraintLayout?.setBackgroundColor(ViewUtils.getColor(requireContext(), ColorRes.contentBackground))
            v.btnCheckUpdate?.setBackgroundColor(ViewUtils.getColor(requireContext(), ColorRes.footerBackground))
            v.btnExit?.setTextColor(ViewUtils.getColor(requireContext(), ColorRes.textColor))
            v.btnCurrent?.setTextColor(ViewUtils.getColor(requireContext(), ColorRes.textColor))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here and clearing the field releases the receiver registered in initData.
        receiver?.unregister()
        receiver = null
    }

}
