/*
 * Sets up two toolbar views of the host widget from a web command's parameters. The loading view
 * is shown or hidden by isShow, and it always gets the read-all icon and a click handler. That
 * click fetches user info and then calls the page's readAll JS handler. The error view is shown
 * with the message-center icon only when clearType equals "msgCenter", and its click finishes the
 * page. Views that are missing or are not TextViews are skipped.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.bean.WebIconType
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper
import org.json.JSONObject

/**
 * 标题栏图标显示命令
 */
class ToolbarIconCommandHandler : WebCommandHandler {
    override fun handleCommand(
        webView: WebView,
        sequence: Int,
        commandBean: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val context = webView.context
        // A null command or missing param gives false, which hides the loading view.
        // String.toBoolean is true only for "true" in any case, so "1" gives false.
        val isShow = commandBean?.getParamsElement("isShow")?.toBoolean() ?: false
        val jsonElement = commandBean?.getParamsElement("clearType")
        val webIconType = WebIconType.READ_ALL
        val type = webIconType.type
        val eventListener: CommandHandler2? = webViewHelper.eventListener
        val widget = eventListener?.getWidget()
        val loadingView =
            (widget?.loadingView as? TextView)
        loadingView?.visibility = if (isShow) View.VISIBLE else View.GONE
        // type is read from the same READ_ALL value it is compared with, so this branch always
        // runs.
        if (TextUtils.equals(type, webIconType.type)) {
            val drawable = ViewUtils.getAttrResId(context, ColorRes.iconReadAll)
            loadingView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
            loadingView?.setOnClickListener { v: View? -> onReadAllClick(webViewHelper, context, v) }
        }
        val errorView =
            (widget?.errorView as? TextView)
        // There is no else branch: for any other clearType, the error view's visibility and
        // listener are left as they were.
        if (TextUtils.equals(jsonElement, "msgCenter")) {
            val drawable = ViewUtils.getAttrResId(context, ColorRes.iconMsgCenter)
            errorView?.visibility = View.VISIBLE
            errorView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
            errorView?.setOnClickListener { v: View? ->
                onMsgCenterClick(
                    webViewHelper, context, v
                )
            }
        }
        // Reports the command as handled in every case, including when no views were found.
        return true
    }

    companion object {
        private fun onReadAllClick(
            uiHelper: WebViewHelper, context: Context, v: View?
        ) {
            val eventListener: WebNativeActions? = uiHelper.eventListener
            // readAll is sent only from inside the getUserInfo callback, with the payload
            // {"isReadAll": true}. A null listener means nothing is sent.
            eventListener?.getUserInfo(context) {
                val response = JSONObject()
                response.put("isReadAll", true)
                uiHelper.callJsLegacy("readAll", response)
            }
        }

        private fun onMsgCenterClick(
            uiHelper: WebViewHelper, context: Context, v: View?
        ) {
            val eventListener: WebNativeActions? = uiHelper.eventListener
            // With no event listener, the click does nothing.
            eventListener?.finishPage(context)
        }
    }
}
