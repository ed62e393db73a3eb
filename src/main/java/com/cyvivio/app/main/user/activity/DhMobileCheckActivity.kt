/*
 * Screen for checking a phone number with an SMS code. When the isBrownPhone flag is set, the user
 * types the phone; otherwise the stored session mobile is used and the field is locked. Sending
 * asks the view model for a RESET_PWD code, and confirming validates the inputs, then calls login.
 * Results come back through LiveData observers set up in bindListeners. A send status of 100
 * starts a 60-second resend countdown, and a login status of 0 opens DhUpdatePwdActivity with the
 * phone and code, then closes this screen. Input errors appear in two labels, and any edit to
 * either field hides both of them.
 */
package com.cyvivio.app.main.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.CaptchaType
import unnamed.AppUtils
import unnamed.PhoneFormatter
import unnamed.PrintUtils
import unnamed.UserSessionStore
import unnamed.UserViewModel
import unnamed.ViewUtils

/**
 *
 * 短信验证码
 *
 */
class DhMobileCheckActivity : BaseActivity() {
    companion object {

        /**
         * When isBrownPhone is true the user types the phone; when false the stored mobile is
         * shown read-only. onReadIntent reads the flag back under the same "arg" key.
         */
        fun start(context: Context, isBrownPhone: Boolean) {

            val intent = Intent(context, DhMobileCheckActivity::class.java)

            val bundle = Bundle()

            bundle.putBoolean("arg", isBrownPhone)

            intent.putExtras(bundle)

            context.startActivity(intent)

        }

    }

    private var sendCodeButton: TextView? = null
    private var codeErrorText: TextView? = null

    private var mCountDownTimer: CountDownTimer? = null
    private var phoneErrorText: TextView? = null
    private var phoneEditText: EditText? = null
    private var codeEditText: EditText? = null
    private var isBrownPhone = false

    /**
     * Created on first access and scoped to this activity, so the observers and both click
     * handlers share one instance.
     */
    private val viewModel: UserViewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }

    /**
     * The views must be found before setListener and addTextWatchers run, because those use the
     * fields and skip any that are still null.
     */
    override fun initViews() {
        sendCodeButton = findViewById(R.id.tv_send_code)
        codeErrorText = findViewById(R.id.code_edit_text_error)
        phoneErrorText = findViewById(R.id.phone_edit_text_error)
        codeEditText = findViewById(R.id.code_edit_text)
        phoneEditText = findViewById(R.id.phone_edit_text)
        bindBackButton()
        setListener()
        addTextWatchers()
    }

    /**
     * A missing bundle leaves isBrownPhone false, so the stored mobile is used.
     */
    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        if (null != bundle) {
            isBrownPhone = bundle.getBoolean("arg", false)
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_dh_mobile_check
    }

    /**
     * Disables the send button and shows the seconds left. When the time runs out it restores the
     * button's text, red colour and enabled state. The timer is kept in a field so onDestroy can
     * cancel it.
     */
    fun codeSuccess() {
        this.sendCodeButton!!.isEnabled = false
        sendCodeButton!!.setTextColor(ViewUtils.getAttrColor(mActivity, R.attr.def_text_2nd))
        // 60000 ms in total with a tick every 1000 ms. At 59400 ms left the label reads 59S,
        // because the integer division drops the remainder.
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                sendCodeButton!!.isClickable = true
                sendCodeButton!!.setText(R.string.send_msg_code)
                sendCodeButton!!.isEnabled = true
                sendCodeButton!!.setTextColor(ViewUtils.getAttrColor(mActivity, R.attr.red))
            }

            override fun onTick(millisUntilFinished: Long) {
                PrintUtils.debugLog.d("获取验证码倒计时", millisUntilFinished.toString() + "")
                val content = (millisUntilFinished / 1000).toString() + "S"
                sendCodeButton!!.setText(content)
            }
        }
        mCountDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onTick and onFinish from touching the button of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
            mCountDownTimer = null
        }
    }

    fun setListener() {
        this.sendCodeButton?.setOnClickListener { v -> onSendCodeClick(v) }
        findViewById<View>(R.id.ui_button)?.setOnClickListener { v -> onConfirmClick(v) }
    }

    /**
     * Each watcher hides both error labels, so a shown error clears as soon as the user edits
     * either field.
     */
    private fun addTextWatchers() {
        if (phoneEditText != null) {
            phoneEditText!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    codeErrorText?.visibility = View.GONE
                    phoneErrorText?.visibility = View.GONE
                }
            })
        }
        if (codeEditText != null) {
            codeEditText!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    codeErrorText?.visibility = View.GONE
                    phoneErrorText?.visibility = View.GONE
                }
            })
        }
    }

    /**
     * 获取电话号码，isBrownPhone 时使用编辑框上的值，
     * 否则使用已保存的手机号.
     */
    private fun getPhone(): String {
        var phone: String
        if (isBrownPhone) {
            phone = phoneEditText?.text?.toString() ?: return ""
        } else {
            // In the locked case the field holds a formatted number, so the raw stored mobile is
            // read here instead of the field text.
            phone = UserSessionStore.getMobile(mActivity) ?: return ""
        }
        return phone
    }


    private fun onSendCodeClick(v: View) {

        // The button stays enabled here; codeSuccess disables it only after codeStatus reports
        // 100.
        val phone = getPhone()

        viewModel.sendCode(phone, CaptchaType.RESET_PWD)
    }

    private fun onConfirmClick(v: View) {

        val phone = getPhone()
        // A null field or null text becomes an empty string, which checkInputs rejects.
        val captcha = this.codeEditText?.text?.toString()?:""

        // checkInputs has already shown the matching error label, so returning is all that is left
        // to do.
        if (!checkInputs(phone,captcha)) {
            return
        }

        viewModel.login(
            phone,
            CaptchaType.RESET_PWD,
            this.codeEditText?.text?.toString()?:"",
            AppUtils.getDeviceUuid(mActivity)
        )
    }

    /**
     * Checks run in this order: empty phone, empty code, then phone format. Only the first failure
     * is shown, so if both fields are empty only the phone message appears.
     */
    private fun checkInputs(phone: String, captcha: String?): Boolean {
        if(TextUtils.isEmpty(phone)){
            phoneErrorText?.setText(getString(R.string.tips_phone_not_null))
            phoneErrorText?.visibility = View.VISIBLE
            return false
        }

        if (TextUtils.isEmpty(captcha)) {
            codeErrorText?.setText(getString(R.string.tips_error_code))
            codeErrorText?.visibility = View.VISIBLE
            return false
        }

        if(!viewModel.isValidPhone(phone)){
            this.phoneErrorText?.setText(getString(R.string.tips_error_phone))
            this.phoneErrorText?.visibility = View.VISIBLE
            return false
        }

        return true
    }

    /**
     * The observers are bound to this activity's lifecycle, so results reach the handlers only
     * while it is active. What the phone field shows depends on the value of isBrownPhone when
     * this method runs.
     */
    override fun bindListeners() {
        viewModel.codeStatus.observe(this, { status -> onSendCodeResult(status) })

        viewModel.loginStatus.observe(this, { status -> onVerifyResult(status) })


        // In the editable case the raw stored mobile is shown for the user to change. Otherwise
        // the formatted number is shown and locked.
        val phone = if(isBrownPhone) {
            UserSessionStore.getMobile(mActivity)

        } else PhoneFormatter.format(UserSessionStore.getMobile(mActivity))

        phoneEditText?.setText(phone)
        phoneEditText?.isEnabled = isBrownPhone

    }

    private fun onVerifyResult(status: HttpStatus) {
        // Code 0 means the code was accepted. The same phone and code are passed to
        // DhUpdatePwdActivity, and finish removes this screen. Any other code shows the server
        // message under the code field.
        if(status.code == 0){
            val phone = getPhone()
            val captcha = codeEditText?.text?.toString() ?: ""
            DhUpdatePwdActivity.start(this, phone, captcha)
            this.finish()

        } else {
            this.codeErrorText?.text = status.message
            this.codeErrorText?.visibility = View.VISIBLE
        }

    }

    private fun onSendCodeResult(status: HttpStatus) {

        // Only code 100 starts the countdown; any other send result changes nothing on screen.
        if(status.code == 100){
            codeSuccess()
        }
    }
}
