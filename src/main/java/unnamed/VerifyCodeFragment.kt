/*
 * Drives a six-box verification-code entry screen. Filling a box moves focus to the next one.
 * Every text change rebuilds the code, publishes it to the activity-shared RegisterResetViewModel,
 * and enables submit only at six characters. A 60-second countdown locks the resend link; it
 * starts in initViews and restarts whenever the register status reports code 100, which also
 * clears the boxes. Submit calls submitLogin or checkVerifyCode depending on the "from" argument,
 * and onDestroy cancels the timer and unregisters the register-success receiver.
 */
package unnamed

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.ViewIds
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.widget.SoftKeyboardController
import com.cyvivio.util.CaptchaType
import com.cyvivio.util.TextUtils2

class VerifyCodeFragment : BaseFragment2() {
    /**
     * Starts from the "arg" argument and is then overwritten by the ViewModel's mobile observer;
     * while empty, tapping resend sends no request.
     */
    private var phone: String = ""
    /**
     * Starts from the "what" argument, is replaced by each invite-code value, and goes to
     * checkVerifyCode as its third argument.
     */
    private var what: String = ""
    /**
     * If the Bundle itself is null, readArguments leaves this empty. Anything other than
     * "from_register" takes the reset path.
     */
    private var source: String = ""

    /**
     * Each showKeyboard call passes the previous controller back into attachTo and stores the one
     * it returns.
     */
    private var keyboard: SoftKeyboardController? = null

    // 共享 ViewModel（与父 Activity 共用）
    private val viewModel: RegisterResetViewModel by lazy {
        // The lazy delegate defers requireActivity until first use, so the fragment must be
        // attached by then.
        ViewModelProvider(requireActivity())[RegisterResetViewModel::class.java]
    }

    // 倒计时控制
    private var countDownTimer: CountDownTimer? = object : CountDownTimer(60000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left; for example, 59,400 ms left shows "59s".
            view?.findViewById<TextView>(ViewIds.tv_resend_code)?.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            // The timer can finish after the view is gone, and requireView would throw then.
            if (view == null) return
            requireView().findViewById<TextView>(ViewIds.tv_resend_code)!!.text = getString(R.string.resend_vf_code)
            requireView().findViewById<TextView>(ViewIds.tv_resend_code)!!.setTextColor(ViewUtils.getAttrColor(requireContext(), R.attr.tjTxtMain))
            requireView().findViewById<TextView>(ViewIds.tv_resend_code)!!.isEnabled = true
        }
    }

    /**
     * Filled in initViews in box order 1 to 6; focusedIndex and handleDelete rely on that order.
     */
    private val codeInputs = mutableListOf<EditText>()

    /**
     * Each setText fires the box's AuthCodeWatcher, so the emptied code is republished and submit
     * is disabled.
     */
    private fun clearCodeInputs() {
        requireView().findViewById<EditText>(ViewIds.auth_code_num1_id)!!.setText("")
        requireView().findViewById<EditText>(ViewIds.auth_code_num2_id)!!.setText("")
        requireView().findViewById<EditText>(ViewIds.auth_code_num3_id)!!.setText("")
        requireView().findViewById<EditText>(ViewIds.auth_code_num4_id)!!.setText("")
        requireView().findViewById<EditText>(ViewIds.auth_code_num5_id)!!.setText("")
        requireView().findViewById<EditText>(ViewIds.auth_code_num6_id)!!.setText("")
        requireView().findViewById<EditText>(ViewIds.auth_code_num1_id)!!.requestFocus()
    }

    /**
     * 绑定单个输入框的逻辑
     */
    private fun bindCodeInput(edit: EditText, nextView: View) {
        // The watcher moves focus forward when the box gets a character and republishes the whole
        // code.
        edit.addTextChangedListener(AuthCodeWatcher(edit, nextView, this))

        edit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Puts the cursor after any existing character.
                edit.setSelection(edit.text.toString().length)
                showKeyboard(edit)
            }
        }

        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        edit.setOnTouchListener { _, _ -> showKeyboard(edit); true }
    }

    /**
     * 显示自定义键盘
     */
    private fun showKeyboard(edit: EditText) {
        keyboard = SoftKeyboardController.attachTo(
            requireActivity(),
            edit,
            requireView().findViewById<LinearLayout>(ViewIds.ll_keyboard_root_layout_id)!!,
            { key, _ ->
                // -15：删除键
                if (key == -15) {
                    // Uses whichever box is focused at the moment the key is pressed.
                    handleDelete(focusedIndex())
                }
            },
            keyboard
        )

    }

    /**
     * 删除逻辑
     */
    private fun handleDelete(index: Int) {
        // Box 0 has nothing before it, and -1 means no box is focused; both cases are ignored.
        if (index <= 0 || index >= codeInputs.size) return
        clearPreviousIfEmpty(codeInputs[index - 1], codeInputs[index])
    }

    private fun clearPreviousIfEmpty(prev: EditText, cur: EditText) {
        // Delete on an empty box clears the previous one and focuses it. For example, with boxes 1
        // to 3 filled and box 4 focused and empty, box 3 is cleared and gets focus.
        if (cur.text.toString().isEmpty()) {
            prev.requestFocus()
            prev.setText("")
        }
    }

    /**
     * Returns the position of the first focused box, or -1 if none is focused.
     */
    private fun focusedIndex(): Int {
        codeInputs.forEachIndexed { idx, v ->
            if (v.isFocused) return idx
        }
        return -1
    }

    private fun getCode(): String {
        // Empty boxes add nothing, so the length counts only filled characters; for example, "1",
        // "2", "" and "4" give "124".
        return "" + requireView().findViewById<EditText>(ViewIds.auth_code_num1_id)!!.text +
                requireView().findViewById<EditText>(ViewIds.auth_code_num2_id)!!.text +
                requireView().findViewById<EditText>(ViewIds.auth_code_num3_id)!!.text +
                requireView().findViewById<EditText>(ViewIds.auth_code_num4_id)!!.text +
                requireView().findViewById<EditText>(ViewIds.auth_code_num5_id)!!.text +
                requireView().findViewById<EditText>(ViewIds.auth_code_num6_id)!!.text
    }

    private class AuthCodeWatcher(
        private val codeEditText: EditText,
        private val nextView: View,
        private val fragment: VerifyCodeFragment
    ) : BaseTextWatcher() {
        override fun afterTextChanged(text: Editable?) {
            // A non-empty box hands focus to nextView; for the sixth box, that is the submit
            // button.
            val selected = if (text != null && text.toString().isNotEmpty()) {
                nextView.requestFocus()
                true
            } else false
            // The selected state tracks whether the box holds text.
            codeEditText.isSelected = selected
            fragment.onAuthCodeChanged()
        }
    }

    private fun onAuthCodeChanged() {
        val code = getCode()
        viewModel.getVerifyCode().value = code
        // Five filled boxes give length 5, so submit stays disabled until all six are filled.
        requireView().findViewById<Button>(ViewIds.btn_vc_submit)!!.isEnabled = code.isNotEmpty() && code.length == 6
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks and onFinish from touching a destroyed fragment.
        countDownTimer?.cancel()
        countDownTimer = null
        receiver?.unregister()
        receiver = null
    }

    override fun getLayoutId(): Int =
        R.layout.pg_verfy2

    override fun readArguments(arguments: Bundle?) {
        arguments?.let {
            // Keys that are missing fall back to the given defaults; "from" falls back to
            // "from_register".
            phone = it.getString("arg", "")
            what = it.getString("what", "")
            source = it.getString("from", "from_register")
        }
    }

    override fun initData() {
        viewModel.getRegisterStatus().observe(this) { status ->
            when (status.code) {
                // Restarts the countdown at the full 60 s, empties the boxes, and greys out and
                // disables resend until onFinish re-enables it.
                100 -> {
                    // 重新开始倒计时并清空输入
                    countDownTimer?.cancel()
                    // Cancelling before starting resets a count that is still running.
                    countDownTimer?.start()
                    clearCodeInputs()
                    requireView().findViewById<TextView>(ViewIds.tv_resend_code)!!.setTextColor(ViewUtils.getAttrColor(requireContext(), R.attr.tjTxtGrey))
                    requireView().findViewById<TextView>(ViewIds.tv_resend_code)!!.isEnabled = false
                }
                // Code 200 needs no action here.
                200 -> {
                }
                else -> {
                    // Shows the message only while the fragment is resumed and not paused.
                    if (resumed && !paused) showToast(status.message)
                }
            }
        }

        // 重置结果（错误提示）
        viewModel.getResetStatus().observe(this) { status ->
            if (status.code != 200) {
                // Any code other than 200 shows the message, whatever the lifecycle state.
                showToast(status.message)
            }
        }

        // 登录错误提示
        viewModel.getLoginStatus().observe(this) { status ->
            if (!status.isSuccess() && resumed && !paused) {
                showToast(status.message)
            }
        }

        viewModel.getMobile().observe(this) {
            phone = it
            // Shows the masked number in the "code sent" hint.
            requireView().findViewById<TextView>(ViewIds.tv_code_send_hint)!!.text = String.format(getString(R.string.code_already_send), PhoneUtils.maskMobile(phone))
        }
        viewModel.getInviteCode().observe(this) {
            // what is later passed to checkVerifyCode.
            what = it
        }
        // 页面参数里的手机号交给共享的 ViewModel，注册和重发验证码都读它
        viewModel.getMobile().value = phone
    }
    /**
     * Holds the current broadcast registration so it can be replaced or released.
     */
    private var receiver: ReceiverRegistration? = null

    override fun initViews(contentView: View?) {
        // The first countdown starts with resend greyed out and disabled.
        countDownTimer?.start()
        requireView().findViewById<TextView>(ViewIds.tv_resend_code)!!.setTextColor(ViewUtils.getAttrColor(requireContext(), R.attr.tjTxtGrey))
        requireView().findViewById<TextView>(ViewIds.tv_resend_code)!!.isEnabled = false

        // The order of these additions defines the indexes used by the delete logic.
        codeInputs += requireView().findViewById<EditText>(ViewIds.auth_code_num1_id)!!
        codeInputs += requireView().findViewById<EditText>(ViewIds.auth_code_num2_id)!!
        codeInputs += requireView().findViewById<EditText>(ViewIds.auth_code_num3_id)!!
        codeInputs += requireView().findViewById<EditText>(ViewIds.auth_code_num4_id)!!
        codeInputs += requireView().findViewById<EditText>(ViewIds.auth_code_num5_id)!!
        codeInputs += requireView().findViewById<EditText>(ViewIds.auth_code_num6_id)!!

        // 重新发送验证码
        requireView().findViewById<TextView>(ViewIds.tv_resend_code)!!.setOnClickListener {
            // The toast appears even when phone is empty and no request is made.
            showToast("获取验证码...")
            if (phone != "") {
                // The captcha type follows source: REGISTER for "from_register", otherwise
                // RESET_PWD.
                viewModel.requestVerifyCode(if (source == "from_register") CaptchaType.REGISTER else CaptchaType.RESET_PWD)
            }
        }

        // 确定：根据来源触发注册或校验验证码
        requireView().findViewById<Button>(ViewIds.btn_vc_submit)!!.setOnClickListener {
            if (source == "from_register") {
                // No code is passed here; the ViewModel already holds it through getVerifyCode,
                // which every box change updates.
                viewModel.submitLogin()
            } else {
                // The reset path passes the joined code, phone and what directly.
                viewModel.checkVerifyCode(getCode(), phone, what)
            }
        }

        // 绑定输入框
        bindCodeInput(requireView().findViewById<EditText>(ViewIds.auth_code_num1_id)!!, requireView().findViewById<EditText>(ViewIds.auth_code_num2_id)!!)
        bindCodeInput(requireView().findViewById<EditText>(ViewIds.auth_code_num2_id)!!, requireView().findViewById<EditText>(ViewIds.auth_code_num3_id)!!)
        bindCodeInput(requireView().findViewById<EditText>(ViewIds.auth_code_num3_id)!!, requireView().findViewById<EditText>(ViewIds.auth_code_num4_id)!!)
        bindCodeInput(requireView().findViewById<EditText>(ViewIds.auth_code_num4_id)!!, requireView().findViewById<EditText>(ViewIds.auth_code_num5_id)!!)
        bindCodeInput(requireView().findViewById<EditText>(ViewIds.auth_code_num5_id)!!, requireView().findViewById<EditText>(ViewIds.auth_code_num6_id)!!)
        // The last box chains to the submit button, so filling it moves focus there.
        bindCodeInput(requireView().findViewById<EditText>(ViewIds.auth_code_num6_id)!!, requireView().findViewById<Button>(ViewIds.btn_vc_submit)!!)

        // 默认聚焦首格
        requireView().findViewById<EditText>(ViewIds.auth_code_num1_id)!!.requestFocus()

        // Releases any earlier registration first, so a repeated initViews never leaves two
        // receivers.
        receiver?.unregister()
        // Only the "broadcast.register_success" action is handled, and it finishes the host
        // activity.
        receiver = ReceiverRegistration.create(requireContext(), { _, intent ->
            when (intent.action) {
                "broadcast.register_success" -> requireActivity().finish()
            }
        }, "broadcast.register_success")
    }
}
