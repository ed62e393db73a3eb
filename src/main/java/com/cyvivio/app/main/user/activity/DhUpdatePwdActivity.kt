/*
 * Screen where the user types a new password twice and submits it, with a phone number and
 * verification code taken from the launch intent, to LoginViewModel.resetPassword. start packs
 * phone and code into extras, onReadIntent copies them into fields, initViews binds views and
 * click and text listeners, and bindListeners hands each reset status to onResetResult. Validation
 * messages go into two error views that any edit hides again. After a successful reset a logged-in
 * user is logged out and sent to DhLoginActivity, while a logged-out user just leaves this screen.
 */
package com.cyvivio.app.main.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.app.main.market.quotation.MarketSyncManager
import com.cyvivio.common.remote.entity.HttpStatus
import unnamed.BaseView
import unnamed.DensityUtil
import unnamed.MarkerInterface
import unnamed.PasswordValidator
import unnamed.ToastUtils
import unnamed.UserSessionStore
import unnamed.LoginViewModel

class DhUpdatePwdActivity : BaseActivity(), BaseView<MarkerInterface> {


    /**
     * Built on first use of viewModel, so ViewModelProvider runs against a created activity;
     * scoped to this activity, it returns the same instance across configuration changes.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this)[LoginViewModel::class.java]
    }

    private val viewModel: LoginViewModel
        get() {
            return viewModelLazy.value
        }

    /**
     * Assigned in initViews; validateInput, onResetResult and the text watchers read them, so they
     * must not run before initViews or they throw UninitializedPropertyAccessException.
     */
    private lateinit var firstErrorView: TextView
    private lateinit var secondErrorView: TextView
    private var submitButton: Button? = null
    private var firstPasswordInput: EditText? = null
    private var secondPasswordInput: EditText? = null
    private var clearFirstButton: ImageView? = null
    private var clearSecondButton: ImageView? = null
    private var toggleFirstEye: ImageView? = null
    private var toggleSecondEye: ImageView? = null

    /**
     * Both stay empty when the bundle is null or lacks the key; an empty code stops every submit
     * at the first validation check.
     */
    private var verifyCode: String = ""//验证码
    private var phone: String = ""//手机号码


    companion object {
        /**
         * The keys "code" and "phone" must match the ones read back in onReadIntent.
         */
        fun start(context: Context, phone: String, code: String) {
            val intent = Intent(context, DhUpdatePwdActivity::class.java)
            val bundle = Bundle()
            bundle.putString("code", code)
            bundle.putString("phone", phone)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun setPresenter(presenter: MarkerInterface?) {
    }

    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        bundle?.let {
            // The default argument yields an empty string instead of null when a key is absent.
            verifyCode = it.getString("code", "")
            phone = it.getString("phone", "")
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one message shows. Only an empty
     * code toasts and only an empty first password uses the first error view; every other failure
     * writes to the second. Example: first "abc12345", second "abc1234" fails the length check (7
     * < 8) and shows the rule message, not the mismatch message.
     */
    private fun validateInput(
        verifyCode: String, firstPassword: String, secondPassword: String
    ): Boolean {

        if (TextUtils.isEmpty(verifyCode)) {
            toast(R.string.find_pwd_hint_verify_code_empty)
            return false
        }
        if (TextUtils.isEmpty(firstPassword)) {
            firstErrorView.text = getString(R.string.register_step_two_hint_new_password_empty)
            firstErrorView.visibility = View.VISIBLE
            return false
        }
        // Runs before the equality check, so an empty or short confirmation reports the rule
        // message rather than a mismatch.
        if (firstPassword.length < 8 || secondPassword.length < 8) {
            secondErrorView.text = getString(R.string.register_step_two_hint_new_password_rule)
            secondErrorView.visibility = View.VISIBLE
            return false
        }

        // 判断是否相同
        if (!TextUtils.equals(firstPassword, secondPassword)) {
            secondErrorView.text =
                getString(R.string.register_step_two_hint_new_password_confirm_error)
            secondErrorView.visibility = View.VISIBLE
            return false
        }

        // 判断密码是否符合要求
        if (!PasswordValidator.isValid(firstPassword)) {
            secondErrorView.text = getString(R.string.register_step_two_hint_new_password_rule)
            secondErrorView.visibility = View.VISIBLE
            return false
        }
        return true
    }

    fun forgetPasswordSuccess(string: String?) {
    }

    /**
     * Logged-in branch: clears the MarketSyncManager instance, logs out, opens DhLoginActivity and
     * sends the FINISH_ACTIVITY_IF_NEED broadcast; only the other branch calls finish here.
     */
    fun resetPasswordSuccess(msg: String?) {
        ToastUtils.show(this, msg)
        if (UserSessionStore.isLoggedIn(this)) {
            MarketSyncManager.clearInstance()
            UserSessionStore.logout(this)
            val intent = Intent(this, DhLoginActivity::class.java)
            startActivity(intent)
            sendLocalBroadcast("action.FINISH_ACTIVITY_IF_NEED")
        } else {
            finish()
        }

    }

    fun codeSuccess() {
    }

    fun getCodeFail(string: String?) {
    }

    fun showMessage(string: String?) {
        ToastUtils.show(this, string)
    }

    override fun initViews() {

        bindBackButton()
        submitButton = findViewById(R.id.btn_submit)
        firstPasswordInput = findViewById(R.id.input_password_first)
        secondPasswordInput = findViewById(R.id.input_password_second)
        clearFirstButton = findViewById(R.id.iv_clear_first)
        clearSecondButton = findViewById(R.id.iv_clear_second)
        toggleFirstEye = findViewById(R.id.iv_eye_open_first)
        toggleSecondEye = findViewById(R.id.iv_eye_open_second)


        // The non-null assertions throw if the layout lacks these ids.
        firstErrorView = findViewById(R.id.tv_first_error)!!
        secondErrorView = findViewById(R.id.tv_second_error)!!
        clearFirstButton?.setOnClickListener { clearFirstInput(it) }
        clearSecondButton?.setOnClickListener { clearSecondInput(it) }
        submitButton?.setOnClickListener { onSubmitClick(it) }
        toggleFirstEye?.setOnClickListener { toggleFirstPasswordVisibility(it) }
        toggleSecondEye?.setOnClickListener { toggleSecondPasswordVisibility(it) }
        // Both watchers hide both error views after any edit to either field, so a stale message
        // disappears as soon as the user types.
        firstPasswordInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                firstErrorView.visibility = View.GONE
                secondErrorView.visibility = View.GONE

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        secondPasswordInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                firstErrorView.visibility = View.GONE
                secondErrorView.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // The bar back button goes through onBackClick instead of the default back handling.
        findViewById<View>(R.id.bar_btn_back)!!.setOnClickListener { onBackClick(it) }
    }

    private fun clearFirstInput(view: View) {
        firstPasswordInput?.text?.clear()
    }

    private fun clearSecondInput(view: View) {
        secondPasswordInput?.text?.clear()
    }

    private fun onSubmitClick(view: View) {
        val verifyCode = verifyCode
        val firstPassword = firstPasswordInput?.text.toString()
        val secondPassword = secondPasswordInput?.text.toString()
        if (validateInput(verifyCode, firstPassword, secondPassword)) {
            // The first argument is passed as an empty string; phone and code come from the launch
            // intent.
            viewModel.resetPassword("", phone, firstPassword, verifyCode)
        }
    }

    /**
     * A masked field switches to plain text with the open-eye icon, anything else switches back to
     * masked with the closed-eye icon.
     */
    private fun toggleFirstPasswordVisibility(view: View) {
        if (firstPasswordInput?.transformationMethod is PasswordTransformationMethod) {
            firstPasswordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            toggleFirstEye?.setImageDrawable(DensityUtil.getAttrDrawable(this, R.attr.g_ic_eye_open))
        } else {
            firstPasswordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
            toggleFirstEye?.setImageDrawable(DensityUtil.getAttrDrawable(this, R.attr.g_ic_eye))
        }
        // Puts the caret at the end of the text after the display mode changes.
        firstPasswordInput?.setSelection(firstPasswordInput?.text.toString().length)
    }

    /**
     * Success uses a fixed message; failure shows the server's message in the second error view,
     * where the watchers will clear it on the next edit.
     */
    private fun onResetResult(res: HttpStatus) {
        if (res.isSuccess()) {
            resetPasswordSuccess("密码重置成功，请重新登录!")
        } else {
            secondErrorView.text = res.message
            secondErrorView.visibility = View.VISIBLE
        }
    }

    private fun toggleSecondPasswordVisibility(view: View) {
        if (secondPasswordInput?.transformationMethod is PasswordTransformationMethod) {
            secondPasswordInput?.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            toggleSecondEye?.setImageDrawable(DensityUtil.getAttrDrawable(this, R.attr.g_ic_eye_open))
        } else {
            secondPasswordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
            toggleSecondEye?.setImageDrawable(DensityUtil.getAttrDrawable(this, R.attr.g_ic_eye))
        }
        secondPasswordInput?.setSelection(secondPasswordInput?.text.toString().length)
    }

    /**
     * Back opens DhMobileCheckActivity with false and closes this screen.
     */
    private fun onBackClick(view: View) {
        DhMobileCheckActivity.start(this, false)
        finish()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_dh_update_pwd
    }

    override fun bindListeners() {
        // Reset results reach the screen through this observer, bound to this activity as
        // lifecycle owner.
        viewModel.getResetPwdStatus().observe(this) { res ->
            onResetResult(res)
        }
    }
}
