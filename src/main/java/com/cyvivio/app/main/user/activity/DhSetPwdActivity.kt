/*
 * Runs a screen where the user sets a password for the phone number received in the launch intent,
 * and submits it through LoginViewModel. Both fields reject a typed single space and are capped at
 * 32 characters. Text watchers clear errors and enable submit once both fields are non-empty.
 * Focus loss and submit both check length and equality. Results arrive on two observed LiveData
 * streams. On success the phone is saved as a login account, an event is posted, a login statistic
 * is reported and the screen closes. Before each check, trimInputs refreshes the shared password
 * and confirmPassword fields.
 */
package com.cyvivio.app.main.user.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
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
import com.cyvivio.app.entity.UserLoginItem
import com.cyvivio.app.main.stats.UserBehaviorFactory
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.main.stats.UserData
import com.cyvivio.app.widget.dialog.DialogUtils
import com.cyvivio.common.remote.entity.HttpStatus
import net.valvarex.toolkit.common.IntPairTag
import org.greenrobot.eventbus.EventBus
import unnamed.BaseView
import unnamed.LoginViewModel
import unnamed.MarkerInterface
import unnamed.UserSessionStore
import unnamed.ToastUtils
import unnamed.ViewUtils
import unnamed.ViewUtils2

class DhSetPwdActivity : BaseActivity(), BaseView<Any> {
    private var etPassword: EditText? = null
    private var etConfirmPassword: EditText? = null
    private var ivClearPassword: ImageView? = null
    private var ivClearConfirmPassword: ImageView? = null
    private var ivTogglePassword: ImageView? = null
    private var ivToggleConfirmPassword: ImageView? = null
    /**
     * Shows only the too-short error, and only under the first field; lateinit because initViews
     * assigns it with a non-null assertion.
     */
    private lateinit var tvErrorView1: TextView
    /**
     * Shared by the mismatch error, server error messages from onResetResult and the failure text
     * from showResetError, so whichever writes last wins.
     */
    private lateinit var tvErrorView2: TextView
    private var btnSubmit: Button? = null
    private var btnCancel: Button? = null

    /**
     * Empty until onReadIntent reads the "phone" extra; finishWithLogin stores whatever value is
     * here, even an empty one.
     */
    private var phone = ""
    /**
     * Trimmed copies of the field text, rewritten by trimInputs before every validation and on
     * every keystroke via isFormFilled.
     */
    private var password = ""
    private var confirmPassword = ""

    /**
     * Created on first access so the ViewModelProvider call happens after the activity exists; the
     * provider scopes it to this activity.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    override fun initViews() {
        setBackImg(R.mipmap.ic_back) { v -> this.onBackClick(v) }
        btnSubmit = findViewById(R.id.login_submit_btn)
        btnCancel = findViewById(R.id.cancel_btn)
        etPassword = findViewById(R.id.et_password)
        etConfirmPassword = findViewById(R.id.et_confirm_password)
        ivClearPassword = findViewById(R.id.iv_clear_password)
        ivClearConfirmPassword = findViewById(R.id.iv_clear_confirm_password)
        ivTogglePassword = findViewById(R.id.iv_toggle_password)
        ivToggleConfirmPassword = findViewById(R.id.iv_toggle_confirm_password)
        tvErrorView1 = findViewById(R.id.tv_first_error)!!
        tvErrorView2 = findViewById(R.id.tv_second_error)!!

        val spaceFilter = SpaceInputFilter()
        // The space filter runs first, then the length limit, so a 40-character paste is cut to
        // its first 32 characters.
        val maxLengthFilter = InputFilter.LengthFilter(32)
        etPassword?.filters = arrayOf(spaceFilter, maxLengthFilter)
        etConfirmPassword?.filters = arrayOf(spaceFilter, maxLengthFilter)

        ivClearPassword?.setOnClickListener { v -> this.clearPassword(v) }
        ivClearConfirmPassword?.setOnClickListener { v -> this.clearConfirmPassword(v) }
        btnSubmit?.setOnClickListener { v -> this.onSubmitClick(v) }
        btnCancel?.setOnClickListener { v -> this.onCancelClick(v) }
        ivTogglePassword?.setOnClickListener { v -> this.togglePasswordVisibility(v) }
        ivToggleConfirmPassword?.setOnClickListener { v -> this.toggleConfirmVisibility(v) }

        etPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Editing the first password can invalidate both the length error and the mismatch
            // error, so both are hidden here.
            override fun afterTextChanged(s: Editable?) {
                tvErrorView1.visibility = View.GONE
                tvErrorView2.visibility = View.GONE
                btnSubmit?.isEnabled = isFormFilled()
            }
        })

        etConfirmPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Editing the confirmation affects only the equality check, so the length error under
            // the first field is left alone.
            override fun afterTextChanged(s: Editable?) {
                tvErrorView2.visibility = View.GONE
                btnSubmit?.isEnabled = isFormFilled()
            }
        })

        etPassword?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            this.onPasswordFocusChanged(v, hasFocus)
        }

        etConfirmPassword?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            this.onConfirmFocusChanged(v, hasFocus)
        }
    }

    /**
     * A missing extra or a null bundle leaves phone as an empty string.
     */
    override fun onReadIntent(extras: Bundle?) {
        super.onReadIntent(extras)
        if (extras != null) {
            phone = extras.getString("phone", "")
        }
    }

    fun forgetPasswordSuccess(msg: String?) {
    }

    fun resetPasswordSuccess(msg: String?) {
        ToastUtils.show(this, msg)
        finishWithLogin()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_set_pwd
    }

    /**
     * Reports a REGISTER_BEHAVIOR statistic once during binding, using the same login_behavior
     * text that reportLoginBehavior sends later. The two observers are tied to this activity's
     * lifecycle.
     */
    override fun bindListeners() {
        val userAction =
            UserBehaviorFactory.create(applicationContext, UserBehaviorType.REGISTER_BEHAVIOR)
        val usage = ViewUtils.getString(this, R.string.login_behavior)
        userAction.statistics(UserData(usage))

        viewModel.getPwdChangeStatus().observe(this) { res -> this.onResetResult(res) }
        viewModel.getSubmitResult().observe(this) { b -> this.onResetStatusChanged(b) }
    }

    fun setPresenter(presenter: MarkerInterface?) {
    }


    fun getCodeFail(message: String?) {
    }

    fun codeSuccess() {
    }

    fun showMessage(msg: String?) {
        ToastUtils.show(this, msg)
    }

    /**
     * Forwards to the MarkerInterface overload; a non-null argument of another type throws
     * ClassCastException at the cast.
     */
    override fun setPresenter(o: Any?) {
        setPresenter(o as MarkerInterface?)
    }

    /**
     * The trim predicate strips leading and trailing characters up to and including space, such as
     * tabs and newlines. Inner characters are kept, so " ab c " becomes "ab c".
     */
    private fun trimInputs() {
        password = etPassword?.text.toString().trim { it <= ' ' }
        confirmPassword = etConfirmPassword?.text.toString().trim { it <= ' ' }
    }

    /**
     * Saves the phone as a login account, posts an IntPairTag on the default EventBus, reports the
     * login statistic, and finishes. Every step happens before finish(), so the event and the
     * statistic go out while the activity still exists.
     */
    private fun finishWithLogin() {
        val loginItem = UserLoginItem("", phone, "", "", "+86", 0, false)
        UserSessionStore.addLoginAccount(activity, loginItem)

        val tag = IntPairTag(2)
        EventBus.getDefault().post(tag)

        reportLoginBehavior()
        finish()
    }

    private fun reportLoginBehavior() {
        val userAction = UserBehaviorFactory.create(applicationContext, UserBehaviorType.LOGIN_BEHAVIOR)
        val usage = ViewUtils.getString(this, R.string.login_behavior)
        userAction.statistics(UserData(usage))
    }

    private fun onBackClick(view: View?) {
        showExitDialog()
    }

    private fun onCancelClick(view: View?) {
        showExitDialog()
    }

    /**
     * Used by both the back icon and the cancel button, so either way out asks for confirmation
     * instead of closing directly.
     */
    private fun showExitDialog() {
        DialogUtils.showTitledDialog(
            this,
            ViewUtils2.getString(R.string.set_pwd_exit_message),
            ViewUtils2.getString(R.string.set_pwd_exit_title),
            ViewUtils2.getString(R.string.set_pwd_exit_leave),
            ViewUtils2.getString(R.string.set_pwd_exit_continue),
            true
        ) { text, position, msg ->
            this.onExitDialogResult(text, position, msg)
        }
    }

    /**
     * Only the negative button acts: it calls queryAccountStatus. Any other position does nothing
     * here. Any later outcome is delivered through the observed streams, not returned from this
     * call.
     */
    private fun onExitDialogResult(text: String?, position: Int, msg: String?) {
        if (position == DialogInterface.BUTTON_NEGATIVE) {
            viewModel.queryAccountStatus()
        }
    }

    /**
     * Checks the current text freshly trimmed, then stops at the first failing rule. The view
     * model is called only when both rules pass.
     */
    private fun onSubmitClick(view: View?) {
        trimInputs()
        if (!validateInputs()) {
            return
        }

        viewModel.changePassword(password, confirmPassword)
    }

    /**
     * Checks length before equality, so for "abc" and "abd" only the too-short error shows. Once
     * the length passes, "abcdef" against "abcdeg" shows the mismatch error.
     */
    private fun validateInputs(): Boolean {
        if (isPasswordTooShort(password)) {
            tvErrorView1.visibility = View.VISIBLE
            tvErrorView1.text = getString(R.string.set_pwd_too_short)
            return false
        }

        if (isPasswordMismatch(password, confirmPassword)) {
            tvErrorView2.visibility = View.VISIBLE
            tvErrorView2.text = getString(R.string.set_pwd_mismatch)
            return false
        }

        return true
    }

    /**
     * Has the side effect of refreshing the trimmed fields. A field holding only spaces counts as
     * empty, so submit stays disabled.
     */
    private fun isFormFilled(): Boolean {
        trimInputs()
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)
    }

    /**
     * Empty or under 6 characters is too short: "12345" (5) fails, "123456" (6) passes.
     */
    private fun isPasswordTooShort(pwd: String?): Boolean {
        return TextUtils.isEmpty(pwd) || pwd!!.length < 6
    }

    /**
     * TextUtils.equals compares contents, so two equal strings from different edits match.
     */
    private fun isPasswordMismatch(pwd: String, confirmPwd: String): Boolean {
        return !TextUtils.equals(pwd, confirmPwd)
    }

    private fun clearPassword(view: View?) {
        etPassword?.text?.clear()
    }

    private fun clearConfirmPassword(view: View?) {
        etConfirmPassword?.text?.clear()
    }

    /**
     * Switches between masked and plain display and swaps the icon from theme attributes. The
     * cursor is then placed after the last character.
     */
    private fun togglePasswordVisibility(view: View?) {
        if (etPassword?.transformationMethod is PasswordTransformationMethod) {
            etPassword?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            ivTogglePassword?.setImageDrawable(ViewUtils.getAttrDrawable(activity, R.attr.password_visible_icon))
        } else {
            etPassword?.transformationMethod = PasswordTransformationMethod.getInstance()
            ivTogglePassword?.setImageDrawable(ViewUtils.getAttrDrawable(activity, R.attr.password_hidden_icon))
        }
        etPassword?.let { editText ->
            val position = editText.text.toString().length
            editText.setSelection(position)
        }
    }

    private fun toggleConfirmVisibility(view: View?) {
        if (etConfirmPassword?.transformationMethod is PasswordTransformationMethod) {
            etConfirmPassword?.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            ivToggleConfirmPassword?.setImageDrawable(
                ViewUtils.getAttrDrawable(
                    activity,
                    R.attr.password_visible_icon
                )
            )
        } else {
            etConfirmPassword?.transformationMethod = PasswordTransformationMethod.getInstance()
            ivToggleConfirmPassword?.setImageDrawable(
                ViewUtils.getAttrDrawable(
                    activity,
                    R.attr.password_hidden_icon
                )
            )
        }
        etConfirmPassword?.let { editText ->
            val position = editText.text.toString().length
            editText.setSelection(position)
        }
    }

    /**
     * Runs only when focus leaves the field. The mismatch error is held back while the
     * confirmation is still empty, so the user is not warned before typing it.
     */
    private fun onPasswordFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            trimInputs()
            if (isPasswordTooShort(password)) {
                tvErrorView1.visibility = View.VISIBLE
                tvErrorView1.text = getString(R.string.set_pwd_too_short)
            }
            if (!TextUtils.isEmpty(confirmPassword) && isPasswordMismatch(password, confirmPassword)) {
                tvErrorView2.visibility = View.VISIBLE
                tvErrorView2.text = getString(R.string.set_pwd_mismatch)
            }
        }
    }

    /**
     * Checks only equality. The length rule is left to the first field's focus handler and to
     * submit.
     */
    private fun onConfirmFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            trimInputs()
            if (!TextUtils.isEmpty(confirmPassword) && isPasswordMismatch(password, confirmPassword)) {
                tvErrorView2.visibility = View.VISIBLE
                tvErrorView2.text = getString(R.string.set_pwd_mismatch)
            }
        }
    }

    /**
     * Expects a non-null status: the non-null assertion throws on null. Success routes through
     * resetPasswordSuccess, which toasts and then runs finishWithLogin. Failure shows the server
     * message under the second field.
     */
    private fun onResetResult(res: HttpStatus?) {
        if (res!!.isSuccess()) {
            resetPasswordSuccess("密码设置成功!")
        } else {
            tvErrorView2.text = res.message
            tvErrorView2.visibility = View.VISIBLE
        }
    }

    /**
     * Posts the handling to the main thread. When this is already called on the main thread,
     * runOnUiThread runs it at once.
     */
    private fun onResetStatusChanged(result: Boolean?) {
        runOnUiThread { showResetError(result) }
    }

    /**
     * True finishes the same way a successful reset does. False or null differ: null throws at the
     * assertion, false shows a fixed message under the second field.
     */
    private fun showResetError(result: Boolean?) {
        if (result!!) {
            finishWithLogin()
        } else {
            tvErrorView2.text = "跳过设置密码失败"
            tvErrorView2.visibility = View.VISIBLE
        }
    }

    /**
     * Returning "" drops the inserted text, and returning null keeps it unchanged. The comparison
     * matches only when the whole inserted chunk is exactly one space. So a pasted "a b" passes
     * through, and its inner space survives trimInputs.
     */
    class SpaceInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            if (source == " ") {
                return ""
            }
            return null
        }
    }

    companion object {
        /**
         * 启动设置密码界面
         */
        fun launch(context: Context, phone: String) {
            // The phone travels as the "phone" extra, the key onReadIntent reads back.
            val intent = Intent(context, DhSetPwdActivity::class.java)
            val extras = Bundle()
            extras.putString("phone", phone)
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }
}
