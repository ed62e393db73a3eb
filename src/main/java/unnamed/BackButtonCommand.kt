/*
 * Answers the page's back-button command by passing a JsCommand to the helper's handler, and marks
 * it cancelled when the page asks to use its own back event.
 */
package unnamed

import android.webkit.WebView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * 设置返回按钮
 */
class BackButtonCommand : WebCommandHandler {
    override fun handleCommand(
        view: WebView,
        id: Int,
        data: CommandBean?,
        callBack: CallBackFunction?,
        helper: WebViewHelper
    ): Boolean {
        // Without a handler the command is dropped, but it is still reported as handled.
        val h = helper.handler ?: return true
        //是否使用自定义事件
        val customEvent = data?.getParamsElement("useCustomBackPageEvent")?.toBoolean() == true
        val command = JsCommand(id,arrayOf("msg.HEADER_SET_BACK_BUTTON"),data,callBack, this)
        command.cancelled = customEvent
        h.handleJsCommand(command)
        return true
    }
}
