/*
 * Turns a bridge command into a list of service-line phone entries and asks the page's event
 * listener to show a picker; the chosen entry dials from the WebView's context.
 */
package unnamed

import android.text.TextUtils
import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.bean.TelItem
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper
import org.json.JSONArray

/**
 * Handles telephone dialing commands used in the WebView bridge.
 */
class TelCommandHandler : WebCommandHandler {

    override fun handleCommand(view: WebView, responseCallbackId: Int, bean: CommandBean?, callBackFunction: CallBackFunction?, webViewHelper: WebViewHelper): Boolean {
        bean?.let { sendTelItems(it, view, webViewHelper.eventListener) }
        // Returns true even when bean is null and nothing is shown.
        return true
    }

    private fun sendTelItems(bean: CommandBean, webView: WebView, listener: WebCommandSink?) {
        val tel = bean.getParamsElement("tel")
        val params1 = bean.getParamsElement("params1")
        val params2 = bean.getParamsElement("params2")
        val telItems = mutableListOf<TelItem>()
        // params1 and params2 are JSON arrays: element 0 is a label put in parentheses after the
        // subject, and element 1 is the number. For example, ["A","123"] gives subject 服务热线(A)
        // with number 123. An empty-string element gives no label or an empty number.
        if (!TextUtils.isEmpty(params1)) {
            // Malformed JSON, or fewer than two elements, makes org.json throw JSONException,
            // which is not caught here.
            val jsonArray = JSONArray(params1)
            val quDao = jsonArray.get(0)?.takeUnless { it == "" }
            val quDaoStr = if (quDao == null) "" else "(" + jsonArray.get(0) + ")"
            val tel1 = jsonArray.get(1)?.takeUnless { it == "" }
            val tel1Str = if (tel1 == null) "" else jsonArray.get(1).toString()
            val subject1 = "服务热线$quDaoStr"
            telItems.add(TelItem(subject1, tel1Str))
        }
        if (!TextUtils.isEmpty(params2)) {
            val jsonArray = JSONArray(params2)
            val quDao = jsonArray.get(0)?.takeUnless { it == "" }
            val quDaoStr = if (quDao == null) "" else "(" + jsonArray.get(0) + ")"
            val tel2 = jsonArray.get(1)?.takeUnless { it == "" }
            val tel2Str = if (tel2 == null) "" else jsonArray.get(1).toString()
            val subject2 = "服务热线$quDaoStr"
            telItems.add(TelItem(subject2, tel2Str))
        }
        // The plain tel entry is added last, after the params1 and params2 entries.
        if (!TextUtils.isEmpty(tel)) {
            telItems.add(TelItem("服务热线", tel))
        }
        // Nothing is shown without a listener; an empty list is still passed to it.
        listener?.showTelPicker(webView, telItems) { telItem -> telItem.dialPhone(webView.context) }
    }
}
