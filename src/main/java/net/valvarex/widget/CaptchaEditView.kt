/*
 * A login text field for verification codes that turns its send button into a 60-second countdown
 * each time it is refreshed, then restores the button.
 */
package net.valvarex.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.TextView

class CaptchaEditView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, def: Int = 0)
    : LoginTextView(context, attrs, def) {

    private var sendTextView: TextView? = null
    /**
     * Ticks every second for 60 s. When it finishes, the button shows resendText, or sendText when
     * that is null, and is enabled again.
     */
    private val resendTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            val current = sendTextView ?: return
            current.text = resendText ?: sendText
            current.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59500 ms left shows "59s".
            val value = (millisUntilFinished / 1000).toString() + "s"
            sendTextView?.text = value
        }
    }

    override fun applyState() {
        viewType = ViewType.VERIFY_CODE
        // codeStyle 1 selects send2View and any other value selects sendView; the choice is made
        // before super.applyState() runs.
        sendTextView = if (codeStyle == 1) send2View else sendView
        super.applyState()
    }

    override fun onRefreshed() {
        // Cancelling first drops pending ticks, so each refresh restarts a full 60 s countdown
        // instead of running two at once.
        resendTimer.cancel()
        resendTimer.start()
    }

    /**
     * 设置验证码发送是否可用
     */
    fun setSendTextState(isReady: Boolean) {
        sendTextView?.isEnabled = isReady
    }

}
