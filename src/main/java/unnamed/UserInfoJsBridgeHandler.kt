/*
 * Answers a web page's user-info command by asking the helper's event listener for user info and
 * passing it as JSON to the callback. A missing listener or result sends an empty JsUserInfoBean
 * instead, and every call returns true.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.bean.JsUserInfoBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 获取用户信息
 */
class UserInfoJsBridgeHandler : WebCommandHandler
{
    override fun handleCommand(view: WebView, cmdAction: Int, command: CommandBean?, function: CallBackFunction?, webViewHelper: WebViewHelper): Boolean
    {
        var userInfoBean = webViewHelper.eventListener?.getUserInfo2(view.context)
        if (userInfoBean == null)
        {
            userInfoBean = JsUserInfoBean()
        }
        function?.onCallBack(GsonUtils.toJson(userInfoBean))
        return true
    }
}
