/*
 * Handles a web command that puts the given text on the widget's error view and, when a
 * "noTouchable" parameter is present, sets its enabled state and text color. Pages whose URL
 * contains fromWeb=true are left untouched.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.ui.widget.WebPageViews

class ButtonTextCommand<T: WebPageViews>(private val widget: T?): CommandHandler2 {
    override fun handleCommand(context: Context, data: String?, bean: CommandBean) {
        val url = widget?.webView?.url
        // The == true comparison is needed because url is null when the widget or its web view is
        // missing, and in that case the command still runs.
        if (url?.contains("fromWeb=true") == true) return
        val isButtonTouch = bean.getParamsElement("noTouchable")?.toBoolean()
        data?.let {
            val errorView = widget?.errorView
            if (errorView is TextView) {
                errorView.text = it
                // When the parameter is absent, isButtonTouch is null, so the enabled state and
                // color stay as they were and only the text changes.
                if (isButtonTouch != null) {
                    errorView.isEnabled = !isButtonTouch
                    errorView.setTextColor(if (errorView.isEnabled) ViewUtils.getColor(context, ColorRes.enabledText) else Color.parseColor("#999999"))
                }
            }
        }
    }

    override fun getWidget(): WebPageViews? {
        return widget
    }
}
