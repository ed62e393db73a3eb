package unnamed

import android.webkit.WebView
import com.google.gson.Gson
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper
import org.json.JSONObject

/**
 * msg.GetUser: answers the page with the logged-in user: the stored user info, the session code,
 * the customer id and whether the session is a guest one.
 */
class GetUserMessage : WebCommandHandler {
    override fun handleCommand(
        webView: WebView,
        type: Int,
        command: CommandBean?,
        callBackFunction: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        val context = webView.context
        val info = UserSessionStore.getUserInfo(context)
        val json = if (info != null) JSONObject(Gson().toJson(info)) else JSONObject()
        json.put("sessionCode", UserSessionStore.getSessionCode(context) ?: "")
        json.put("customerId", UserSessionStore.getCustomerId(context))
        json.put("isGuest", UserSessionStore.isGuest(context))
        callBackFunction?.onCallBack(json.toString())
        return true
    }
}
