/*
 * Runs a phone-and-verification-code login screen. initViews wires the inputs, buttons and
 * saved-account picker, and bindListeners prefills a saved phone and observes the LoginViewModel's
 * send-code and login results. Tapping get-code validates the phone and area code and asks the
 * view model to send a code. The result either starts a 60-second countdown on the button or
 * restores the button and shows the message. Tapping login validates every field and the agreement
 * box, shows a loading dialog and calls codeLogin; the observed result saves the account and
 * closes the screen, opens DhSetPwdActivity, or shows an error.
 */
package com.cyvivio.app.main.user.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.AppSession
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.app.entity.UserLoginItem
import com.cyvivio.app.main.stats.UserBehaviorFactory
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.main.stats.UserData
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.dialog.LoadingDialog
import com.cyvivio.util.AppConfig
import com.cyvivio.util.CaptchaType
import com.cyvivio.util.H5UrlManager
import net.valvarex.toolkit.common.IntPairTag
import org.greenrobot.eventbus.EventBus
import unnamed.BasePresenter
import unnamed.BaseTextWatcher
import unnamed.BaseView
import unnamed.ErrorCodeMapper
import unnamed.LoginViewModel
import unnamed.PrintUtils
import unnamed.ToastUtils
import unnamed.UserSessionStore
import unnamed.ViewUtils
import unnamed.bindDropDown
import unnamed.formatPhone

/**
 * Implements BaseView but ignores its presenter; all requests go through the lazily created
 * LoginViewModel.
 */
class DhCodeLoginActivity : BaseActivity(), BaseView<BasePresenter> {

    private var loginButton: TextView? = null
    private var phoneEdit: EditText? = null
    private var codeEdit: EditText? = null
    private var getCodeButton: TextView? = null
    private var agreementCheckBox: CheckBox? = null
    /**
     * These lateinit views are assigned only in initViews, so any method touching them throws if
     * it runs before initViews.
     */
    private lateinit var phoneRemindView: TextView
    private lateinit var codeRemindView: TextView
    private lateinit var closeView: ImageView
    private var clearCodeView: ImageView? = null
    private var clearPhoneView: ImageView? = null

    /**
     * Holds the running send-code countdown so onDestroy can cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Assigned on each login tap and closed by dismissLoadingDialog when a login result arrives.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Created on first access and scoped to this activity through ViewModelProvider, so its
     * LiveData outlives configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    /**
     * Enables login only when both fields are non-blank after trimming leading and trailing
     * characters up to the space character; for example, a phone of "13800000000" with a code of "
     * " leaves the button disabled.
     */
    private fun updateLoginButtonState() {
        val isEnable = !(TextUtils.isEmpty(phoneEdit?.text.toString().trim { it <= ' ' }) || TextUtils.isEmpty(codeEdit?.text.toString().trim { it <= ' ' }))
        if (loginButton != null) {
            loginButton!!.isEnabled = isEnable
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, writing its message into
     * the phone or code remind view. The area-code message is shown under the code field. Returns
     * true only when the phone is non-empty and the view model accepts it, the area code and code
     * are non-empty, and the agreement box is checked.
     */
    private fun validateInput(phone: String, areaCode: String, code: String?): Boolean {
        if (TextUtils.isEmpty(phone)) {
            phoneRemindView.text = getString(R.string.login_phone_empty)
            phoneRemindView.visibility = View.VISIBLE
            return false
        }
        if (TextUtils.isEmpty(areaCode)) {
            codeRemindView.text = getString(R.string.login_area_code_empty)
            codeRemindView.visibility = View.VISIBLE
            return false
        }
        if (!viewModel.isValidPhone(phone)) {
            phoneRemindView.text = getString(R.string.login_phone_invalid)
            phoneRemindView.visibility = View.VISIBLE
            return false
        }
        if (TextUtils.isEmpty(code)) {
            codeRemindView.text = getString(R.string.login_code_empty)
            codeRemindView.visibility = View.VISIBLE
            return false
        }
        // The agreement failure shows a toast with a literal string instead of a remind view.
        if (!agreementCheckBox!!.isChecked) {
            ToastUtils.show(this, "您需要阅读并同意《隐私协议》")
            return false
        }
        return true
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.cancel()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_code_login
    }

    /**
     * Looks up every view, themes the close icon, builds the saved-account picker and attaches all
     * click and text listeners.
     */
    override fun initViews() {
        val selectZoneView = findViewById<ImageView>(R.id.login_select_zone)
        val areaCodeView = findViewById<TextView>(R.id.login_area_code)
        val backView = findViewById<TextView>(R.id.login_back)
        val borderView = findViewById<View>(R.id.login_phone_border)
        loginButton = findViewById(R.id.login_button)
        phoneEdit = findViewById(R.id.login_phone_edit)
        codeEdit = findViewById(R.id.login_code_edit)
        agreementCheckBox = findViewById(R.id.login_agreement_checkbox)

        clearPhoneView = findViewById(R.id.login_clear_phone);
        clearCodeView = findViewById(R.id.login_clear_code);
        getCodeButton = findViewById(R.id.login_get_code)
        phoneRemindView = findViewById(R.id.login_phone_remind_id)!!
        codeRemindView = findViewById(R.id.login_code_remind_id)!!

		closeView = findViewById(R.id.iv_back)!!
		closeView.setImageResource(ViewUtils.getThemeIcon(
            mActivity,
            R.attr.login_close_icon
        ))
		// Only a FrameLayout parent gets the 18dp left margin; with other parents the icon keeps
		// the position the layout gave it.
		val lp: ViewGroup.LayoutParams? = closeView.layoutParams
		if (lp is FrameLayout.LayoutParams) {
			val params = lp as FrameLayout.LayoutParams
			params.setMargins(
                ViewUtils.dpToPx(
				    this,
				    18f
                ), 0, 0, 0)
		}


        // The saved accounts come back as a mutable list so the picker's delete callback can
        // refill the same list in place.
        val accounts: MutableList<UserLoginItem> = UserSessionStore.getLoginAccounts(mActivity)
		val phoneInput: EditText? = phoneEdit
		val regionCodeInput: TextView? = areaCodeView
        // The !! calls throw if any of these views is missing from the layout.
        setupAccountPicker(accounts, phoneInput!!, regionCodeInput!!, selectZoneView!!, borderView!!)
		// Sets the initial button state before any text watcher is attached.
		updateLoginButtonState()

        getCodeButton?.setOnClickListener {
            val phone = phoneEdit?.text.toString()
            val areaCode = areaCodeView!!.text.toString()
            // Passes a fixed non-empty code so the code-empty check passes; only the phone, area
            // code and agreement are really checked before sending.
            if (!validateInput(phone, areaCode, "111")) {
                return@setOnClickListener
            }
            // Blocks repeat taps until getCodeSuccess or getCodeFail handles the send result.
            // Spaces are removed, so "138 0000 0000" is sent as "13800000000".
            getCodeButton?.isClickable = false
            viewModel.sendVerifyCode(phone.replace(" ", ""), CaptchaType.LOGIN)
        }

        loginButton?.setOnClickListener {
            val phone = phoneEdit?.text.toString()
            val areaCode = areaCodeView!!.text.toString()
            val code = codeEdit?.text.toString()
            if (!validateInput(phone, areaCode, code)) {
                return@setOnClickListener
            }
            // The dialog is closed only by the login-status observer in bindListeners.
            loadingDialog = LoadingDialog.createLoading(this)
            viewModel.codeLogin(phone.replace(" ", ""), code)
        }
        // Each phone edit toggles the clear icon, re-evaluates the login button and hides both
        // remind messages, so a stale error disappears as soon as the user types.
        phoneEdit?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if ("" != phoneEdit?.text.toString()) {
                    clearPhoneView?.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the field does not
                    // shift.
                    clearPhoneView?.visibility = View.INVISIBLE
                }
                updateLoginButtonState()
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(charSequence, start, before, count)
                phoneRemindView.visibility = View.GONE
                codeRemindView.visibility = View.GONE
            }
        })
        // Mirrors the phone watcher for the code field.
        codeEdit?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if ("" != codeEdit?.text.toString()) {
                    clearCodeView?.visibility = View.VISIBLE
                } else {
                    clearCodeView?.visibility = View.INVISIBLE
                }

                updateLoginButtonState()
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(charSequence, start, before, count)
                phoneRemindView.visibility = View.GONE
                codeRemindView.visibility = View.GONE
            }
        })
        clearPhoneView?.setOnClickListener { // | 清除手机号
            phoneEdit?.text?.clear()
        }
        clearCodeView?.setOnClickListener { // | 清除验证码
            codeEdit?.text?.clear()
        }
        backView!!.setOnClickListener { finish() }
        // Opens the privacy agreement URL from AppConfig in DJWebActivity under a localized title.
        findViewById<TextView>(R.id.login_privacy_agreement)?.setOnClickListener { type ->
            val url = AppConfig.privacyAgreementUrl
            val title = getString(R.string.about_us_privacy)
            DJWebActivity.startWebFragment(this, url, title)
        }
        val pwdLoginView = findViewById<View>(R.id.login_pwd_login)
        // The password-login entry is shown only when H5UrlManager.isTencent() returns true; no
        // click listener is attached to it here.
        pwdLoginView?.visibility =
            if (H5UrlManager.isTencent()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.login_user_agreement)?.setOnClickListener { // | 服务协议
            val url = AppConfig.userAgreementUrl
            val title = getString(R.string.service_protocol)
            DJWebActivity.startWebFragment(this, url, title)
        }
    }

    /**
     * Prefills the stored mobile unless it is empty or equals AppSession's default account. If the
     * phone watcher is already attached, setText also updates the clear icon and the login button.
     */
    private fun fillSavedPhone() {
        val phone = UserSessionStore.getMobile(this)
        if (!TextUtils.isEmpty(phone) && AppSession.getDefaultAccount() != phone) {
            phoneEdit?.setText(phone)
        }
    }

    private fun setupAccountPicker(
            accounts: MutableList<UserLoginItem>,
            phoneInput: EditText,
            regionCodeInput: TextView,
            selectorIndicator: View,
            listAnchor: View
    ) {
        // The drop-down indicator is hidden when no saved accounts exist.
        selectorIndicator.visibility = if (accounts.isNotEmpty()) View.VISIBLE else View.GONE
    // Both icons are resolved once from theme attributes and swapped as the popup opens and
    // closes.
    val collapsedIcon: Drawable = ViewUtils.getDrawable(this,  R.attr.account_picker_collapsed_icon)
    val expandedIcon: Drawable = ViewUtils.getDrawable(this,  R.attr.account_picker_expanded_icon)
    // onDelete removes the account at the given index of a freshly loaded store list, then refills
    // the shared accounts list so the drop-down sees the change. onSelect fills the area code and
    // the formatted phone with its spaces removed. onPopupClose hides the indicator once the store
    // holds no accounts.
    selectorIndicator.bindDropDown(
        dropDownView = listAnchor,
        list = accounts,
        defaultText = phoneInput.getText().toString(),
        onDelete = {
            UserSessionStore.removeLoginAccount(
                    mActivity,
                    UserSessionStore.getLoginAccounts(mActivity).get(it)
            )
            accounts.clear()
            accounts.addAll(UserSessionStore.getLoginAccounts(mActivity))
        },
        onSelect = {
            val displayPhone: String = it.phone.formatPhone(it.areaCode, " ")
            regionCodeInput.setText(it.areaCode)
            phoneInput.setText(displayPhone.replace(" ", ""))
        },
        onPopupOpen = {
            (selectorIndicator as ImageView).setImageDrawable(expandedIcon)
        },
        onPopupClose = {
            (selectorIndicator as ImageView).setImageDrawable(collapsedIcon)
            if (UserSessionStore.getLoginAccounts(mActivity).size==0){
                (selectorIndicator as ImageView).visibility = View.GONE
            } else {
                (selectorIndicator as ImageView).visibility = View.VISIBLE
            }
        }
    )

    }

    /**
     * Observers are bound to this activity's lifecycle, so results are delivered only while it is
     * at least started.
     */
    override fun bindListeners() {
        fillSavedPhone()
        // Only a send result with code 100 starts the countdown; any other code restores the
        // button and shows the result's message.
        viewModel.getSendCodeStatus().observe(this) { sendResult ->
            if (sendResult.code == 100) {
                getCodeSuccess()
            } else {
                getCodeFail(sendResult.message)
            }
        }
        viewModel.getLoginStatus().observe(this) { loginResult ->
            if (loginResult.isSuccess()) {
                dismissLoadingDialog()
                val phone = phoneEdit?.text.toString().trim { it <= ' ' }
                // Saves the trimmed phone to the saved-account list with the area code fixed to
                // "+86", whatever the area-code view shows.
                UserSessionStore.addLoginAccount(
                        mActivity,
                        UserLoginItem(phone = phone, areaCode = "+86")
                )
                toast(R.string.login_success)
                // Posts IntPairTag(2) on the default EventBus for any subscriber before the
                // statistics call and finish.
                val mainEvent = IntPairTag(2)
                EventBus.getDefault().post(mainEvent)
                this.sendLoginStatistics()
                finish()
            } else if (loginResult.code() == 888888) {
                val phone = phoneEdit?.text.toString().trim { it <= ' ' }
                val authCode = codeEdit?.text.toString().trim { it <= ' ' }
                DhSetPwdActivity.launch(this, phone)
                dismissLoadingDialog()
                finish()
            } else {
                // Other failures prefer the result's message in the code remind view. Without a
                // message, ErrorCodeMapper's string is toasted with the code, or only the code
                // when the mapper returns -1, for example "code=500".
                val code = loginResult.code()
                val remindCode = loginResult.message()
                if (!TextUtils.isEmpty(remindCode)) {
                    codeRemindView.text = remindCode
                    codeRemindView.visibility = View.VISIBLE
                } else {
                    val resId = ErrorCodeMapper.getMessageResId(code)
                    if (resId != -1) {
                        val errorMsg = getString(resId)
                        toast("$errorMsg code=$code")
                    } else {
                        toast("code=$code")
                    }
                }
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Records a login behavior event through the factory, using the application context and a
     * localized label.
     */
    private fun sendLoginStatistics() {
        val behavior = UserBehaviorFactory.create(
                applicationContext,
                UserBehaviorType.LOGIN_BEHAVIOR
        )
        behavior.statistics(UserData(ViewUtils.getStringRes(this, R.string.login_behavior)))
    }

    /**
     * The presenter is ignored; this activity talks only to the view model.
     */
    override fun setPresenter(presenter: BasePresenter?) {}

    fun getViewContext(): Context {
        return this
    }

    /**
     * Re-enables the get-code button and restores its label and color, then shows the message
     * under the code field. A null message leaves that view empty but visible.
     */
    fun getCodeFail(message: String?) {
        if (getCodeButton != null) {
            getCodeButton!!.isEnabled = true
            getCodeButton!!.isClickable = true
            getCodeButton!!.text =
                ViewUtils.getStringRes(getCodeButton!!.context, R.string.login_get_code)
            getCodeButton!!.setTextColor(ViewUtils.getColor(mActivity, R.attr.login_get_code_color))
        }
        codeRemindView.text = message
        codeRemindView.visibility = View.VISIBLE
    }

    /**
     * Disables the button and starts a 60-second timer that ticks every 1000 ms.
     */
    fun getCodeSuccess() {
        if (getCodeButton != null) {
            getCodeButton!!.isEnabled = false
            getCodeButton!!.isClickable = false
            getCodeButton!!.setTextColor(ViewUtils.getColor(mActivity, R.attr.login_get_code_disabled_color))
        }
        countDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            // When the countdown ends, the button becomes usable again with the "get code again"
            // label.
            override fun onFinish() {
                if (getCodeButton != null) {
                    getCodeButton!!.isEnabled = true
                    getCodeButton!!.isClickable = true
                    getCodeButton!!.text = ViewUtils.getStringRes(
                            getCodeButton!!.context,
                            R.string.login_get_code_again
                    )
                    getCodeButton!!.setTextColor(ViewUtils.getColor(mActivity, R.attr.login_get_code_color))
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                PrintUtils.d("获取验证码倒计时", "" + millisUntilFinished)
                // Shows the whole seconds left, truncated; for example, 59400 ms displays "59S".
                val second = (millisUntilFinished / 1000).toString() + "S"
                if (getCodeButton != null) {
                    getCodeButton!!.text = second
                }
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Cancels the countdown so its callbacks stop updating the button after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer = null
    }
}
