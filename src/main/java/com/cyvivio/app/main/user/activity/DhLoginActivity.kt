/*
 * Runs a phone-and-password sign-in screen. initViews wires the views, buttons and text watchers;
 * bindListeners pre-fills the last phone and observes the view model's login status; doLogin
 * validates the input, shows a loading dialog and asks LoginViewModel to log in. On success,
 * loginSuccess saves the phone to the account history, posts IntPairTag(2) and runs
 * FunctionAuthUtils.authenticate, and onMessageEvent reacts to that tag by opening MainActivity
 * and finishing. On failure, the server message or a mapped toast is shown and the dialog is
 * dismissed. fromSource, read from the "from" extra, controls the back arrow, the back key and
 * which MainActivity start is used.
 */
package com.cyvivio.app.main.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.cyvivio.app.MainActivity
import com.cyvivio.app.R
import com.cyvivio.app.base.AccountConfig
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.app.entity.UserLoginItem
import com.cyvivio.app.main.dialog.GetuiPushHelper
import com.cyvivio.app.main.stats.UserBehaviorFactory
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.app.main.stats.UserData
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.dialog.LoadingDialog
import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.AppConfig
import com.cyvivio.util.H5UrlManager
import net.valvarex.toolkit.common.IntPairTag

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AppHolder
import unnamed.AppUtils
import unnamed.BaseTextWatcher
import unnamed.ClickThrottle
import unnamed.ErrorCodeMapper
import unnamed.FunctionAuthUtils
import unnamed.LauncherContract
import unnamed.LauncherView
import unnamed.LoginViewModel
import unnamed.ToastUtils
import unnamed.UserSessionStore
import unnamed.ViewUtils
import unnamed.bindDropDown
import unnamed.formatPhone

class DhLoginActivity : BaseActivity(), LauncherView {

    /**
     * Stays "" unless onReadIntent finds a "from" extra; compared only against FROM_LAUNCHER and
     * FROM_LOGIN_OUT.
     */
    private var fromSource = ""

    private var phoneEdit: EditText? = null
    private var pwdEdit: EditText? = null
    private var agreeCheckBox: CheckBox? = null

    private var clearPhoneView: ImageView? = null
    private var clearPwdView: ImageView? = null
    private var pwdToggleView: ImageView? = null
    private var loginButton: TextView? = null
    /**
     * Created in doLogin and dismissed through dismissLoadingDialog on a failed result, on a
     * non-zero authentication mode, and in onDestroy.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * lateinit views assigned in initViews; the text watchers, handleLoginResult and validateInput
     * read them, so those must run after initViews.
     */
    private lateinit var phoneRemindView: TextView
    private lateinit var pwdRemindView: TextView

    /**
     * Created with a 2000 ms argument; onKeyDown finishes the screen only when isThrottled()
     * returns false and otherwise just shows a toast.
     */
    private val clickThrottle = ClickThrottle(2000L)

    /**
     * Holds the pending code last read by fillSavedPhone; "" when none was stored.
     */
    private var cachedPhone = ""

    /**
     * Lazy, so the provider call happens on first use, once the activity exists; the observer in
     * bindListeners and doLogin share this one instance.
     */
    private val viewModel: LoginViewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    /**
     * Reports a LOGIN_BEHAVIOR statistic with a localized description; called only from the
     * finally block in onLoginFinished, so it still runs when saving preferences throws.
     */
    private fun trackLoginBehavior() {
        UserBehaviorFactory.create(
            applicationContext,
            UserBehaviorType.LOGIN_BEHAVIOR
        ).statistics(UserData(ViewUtils.getResString(this, R.string.login_behavior_description)))
    }

    /**
     * Called on every resume. A null pending code is treated as "". A non-empty one fills the
     * phone field and shows a toast, then is reset to "" so the next resume does not repeat it.
     */
    private fun fillSavedPhone() {
        cachedPhone = UserSessionStore.getPendingCode() ?: ""
        if (cachedPhone.isNotEmpty()) {
            phoneEdit?.setText(cachedPhone)
            ToastUtils.show(mActivity, getString(R.string.str_auth_code_copied))
            UserSessionStore.setPendingCode("")
        }
    }

    /**
     * Wires the dropdown of previously used accounts to the phone field; list is the same mutable
     * list the dropdown shows.
     */
    private fun setupPhoneHistory(
        list: MutableList<UserLoginItem>,
        phoneEdit: EditText,
        areaCodeTextView: TextView,
        phoneHistoryImageView: View,
        loginPhoneDividerView: View
    ) {
        // The arrow shows only when at least one stored account exists.
        phoneHistoryImageView.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
        val normalDrawable = ViewUtils.getAttrDrawable(this, R.attr.icon_arrow_down) // 收起
        val selectedDrawable = ViewUtils.getAttrDrawable(this, R.attr.icon_arrow_open) //展开
        // onDelete indexes the store's current list by position, removes that entry, then refills
        // list from the store so the popup mirrors storage. onSelect sets the area code and puts
        // the formatted phone into the field with every space removed. onPopupOpen hides the arrow
        // again once the store is empty.
        phoneHistoryImageView.bindDropDown(
            loginPhoneDividerView,
            list,
            phoneEdit.text.toString(),
            onDelete = { position ->
                val removedItem = UserSessionStore.getLoginAccounts(mActivity)[position]
                UserSessionStore.removeLoginAccount(mActivity, removedItem)
                list.clear()
                list.addAll(UserSessionStore.getLoginAccounts(mActivity))
            },
            onSelect = { item ->
                val phone = item.phone.formatPhone(item.areaCode, " ").trim().toString()
                areaCodeTextView.text = item.areaCode
                phoneEdit.setText(phone.replace(" ", ""))
            },
            onPopupClose = {
                (phoneHistoryImageView as ImageView).setImageDrawable(selectedDrawable)
            },
            onPopupOpen = {
                (phoneHistoryImageView as ImageView).setImageDrawable(normalDrawable)
                phoneHistoryImageView.visibility = if (UserSessionStore.getLoginAccounts(mActivity).size == 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        )

    }

    override fun getLayoutResId() = R.layout.activity_user_login

    override fun initViews() {
        val areaCodeTextView = findViewById<TextView>(R.id.tv_area_code)
        val loginPhoneMoreView = findViewById<ImageView>(R.id.iv_login_phone_more)
        val loginPhoneDividerView = findViewById<View>(R.id.view_login_phone_divider)

        val registerTextView = findViewById<TextView>(R.id.tv_register)
        val forgetTextView = findViewById<TextView>(R.id.tv_forget)
        loginButton = findViewById(R.id.btn_login)
        phoneEdit = findViewById(R.id.et_phone)
        pwdEdit = findViewById(R.id.et_pwd)
        agreeCheckBox = findViewById(R.id.cb_agree)
        clearPhoneView = findViewById(R.id.iv_clear_phone)
        clearPwdView = findViewById(R.id.iv_clear_pwd)
        pwdToggleView = findViewById(R.id.iv_toggle_pwd)
        // The !! makes a missing reminder view fail here instead of at the first keystroke.
        phoneRemindView = findViewById(R.id.login_phone_remind_id)!!
        pwdRemindView = findViewById(R.id.login_pwd_remind_id)!!

        findViewById<ImageView>(R.id.iv_back)!!.apply {
            setImageResource(ViewUtils.getAttrResId(mActivity, R.attr.side_back))
            // Hidden only for the two sources whose back-key press onKeyDown handles itself; any
            // other source, including "", shows the arrow.
            visibility = if (fromSource != FROM_LOGIN_OUT && fromSource != FROM_LAUNCHER) View.VISIBLE else View.GONE
            setOnClickListener { onBackClick() }
        }


        // 登录手机历史记录
        val loginHistoryList = UserSessionStore.getLoginAccounts(mActivity)
        // The !! on these views (and on registerTextView and forgetTextView below) fails fast if
        // the layout lacks them.
        setupPhoneHistory(loginHistoryList, phoneEdit!!, areaCodeTextView!!, loginPhoneMoreView!!, loginPhoneDividerView!!)

        // 注册
        registerTextView!!.setOnClickListener { openHelpPage() }
        // 登录
        loginButton?.setOnClickListener { onLoginClick() }
        // 忘记密码
        forgetTextView!!.setOnClickListener { openDisclaimer() }
        // 清空手机号
        clearPhoneView?.setOnClickListener { clearPhoneInput() }
        // 清空密码框
        clearPwdView?.setOnClickListener { clearPwdInput() }
        // 切换显示明文
        pwdToggleView?.setOnClickListener { togglePasswordVisibility() }

        // afterTextChanged uses INVISIBLE rather than GONE so the clear icon keeps its space, then
        // refreshes the login button; onTextChanged hides both reminder texts so an old error
        // disappears as soon as either field is edited.
        phoneEdit?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if ("" != phoneEdit?.text.toString()) {
                    clearPhoneView?.visibility = View.VISIBLE
                } else {
                    clearPhoneView?.visibility = View.INVISIBLE
                }
                updateLoginButtonState()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                phoneRemindView.visibility = View.GONE
                pwdRemindView.visibility = View.GONE
            }
        })
        // Same pattern for the password field, with the visibility toggle shown and hidden
        // together with the clear icon.
        pwdEdit?.addTextChangedListener(object : BaseTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if ("" != pwdEdit?.text.toString()) {
                    clearPwdView?.visibility = View.VISIBLE
                    pwdToggleView?.visibility = View.VISIBLE
                } else {
                    clearPwdView?.visibility = View.INVISIBLE
                    pwdToggleView?.visibility = View.INVISIBLE
                }
                updateLoginButtonState()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                phoneRemindView.visibility = View.GONE
                pwdRemindView.visibility = View.GONE
            }
        })

        // 隐私政策
        findViewById<TextView>(R.id.tv_intro)?.setOnClickListener { openPrivacyPolicy() }
        // The address-book row is visible only when this H5UrlManager check returns true.
        findViewById<View>(R.id.v_address_book)?.visibility = if (!H5UrlManager.isTencent()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.cb_agree_item)?.setOnClickListener { openServiceProtocol() }
        // Push setup runs each time initViews runs, after all views are wired.
        registerGetuiPush()
    }

    private fun registerGetuiPush() {
        GetuiPushHelper(this).initPush()
    }

    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        // A null bundle leaves fromSource unchanged; a missing key or a null value yields "".
        bundle?.let { fromSource = it.getString("from", "") }
    }

    override fun bindListeners() {
        fillLastLoginPhone()

        // Every HttpStatus the view model emits goes to handleLoginResult on this activity's
        // lifecycle.
        viewModel.getLoginStatus().observe(this) { res ->
            handleLoginResult(res)
        }
    }

    private fun fillLastLoginPhone() {
        UserSessionStore.getMobile(this).let {
            // Skips null, empty and the default phone from AccountConfig, so only a real previous
            // number is pre-filled.
            if (!it.isNullOrEmpty() && it != AccountConfig.getDefaultPhone()) {
                phoneEdit?.setText(it)
            }
        }
    }

    /**
     * Order of choice on failure: a non-empty server message goes under the password field;
     * otherwise a mapped string resource is toasted with the code appended, e.g. code 1001 mapped
     * to text T shows "T code=1001"; a mapping of -1 falls back to res.msg. Only the failure
     * branch dismisses the dialog.
     */
    private fun handleLoginResult(res: HttpStatus) {
        if (res.isSuccess()) {
            loginSuccess()
        } else {
            val error = res.code()
            val msg = res.message()
            if (!TextUtils.isEmpty(msg)) {
                pwdRemindView.text = msg
                pwdRemindView.visibility = View.VISIBLE
            } else {
                val errorIds = ErrorCodeMapper.getMessageRes(error)
                if (errorIds != -1) {
                    toast("${getString(errorIds)} code=$error")
                } else {
                    toast(res.msg)
                }
            }
            dismissLoadingDialog()
        }
    }

    private fun onBackClick() {
        finish()
    }

    // 注册
    private fun openHelpPage() {
        // Opens the register URL in the web activity with its title hidden.
        DJWebActivity.start(this, AppConfig.registerUrl, hideTitle = true)
    }

    // 登录
    private fun onLoginClick() {
        doLogin()
    }

    // 忘记密码
    private fun openDisclaimer() {
        // Opens the forgot-password URL the same way.
        DJWebActivity.start(this, AppConfig.forgotPasswordUrl, hideTitle = true)
    }


    private fun clearPhoneInput() {
        phoneEdit?.text?.clear()
    }

    private fun clearPwdInput() {
        pwdEdit?.text?.clear()
    }

    private fun togglePasswordVisibility() {
        // A masked field switches to plain text with the filled-eye icon; any other transformation
        // switches back to masked.
        if (pwdEdit?.transformationMethod is PasswordTransformationMethod) {
            pwdEdit?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            pwdToggleView?.setImageDrawable(ViewUtils.getAttrDrawable(mActivity, R.attr.ic_login_eye_fill))
        } else {
            pwdEdit?.transformationMethod = PasswordTransformationMethod.getInstance()
            pwdToggleView?.setImageDrawable(ViewUtils.getAttrDrawable(mActivity, R.attr.ic_login_dis_fill))
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        pwdEdit?.setSelection(pwdEdit?.text.toString().length)
    }

    private fun openPrivacyPolicy() {
        DJWebActivity.startWithTitle(
            this,
            AppConfig.privacyAgreementUrl,
            getString(R.string.about_us_privacy)
        )
    }

    private fun openServiceProtocol() {
        DJWebActivity.startWithTitle(
            this,
            AppConfig.userAgreementUrl,
            getString(R.string.service_protocol)
        )
    }

    /**
     * Validates the raw text, spaces included, then strips spaces before sending, e.g. "12 34" is
     * sent as "1234".
     */
    private fun doLogin() {
        val phone = phoneEdit?.text.toString()
        val password = pwdEdit?.text.toString()
        if (!validateInput(phone, password)) return

        ViewUtils.hideSoftInput(this)
        loadingDialog = LoadingDialog.createLoading(mActivity)
        viewModel.login(
            phone.replace(" ", ""),
            password,
            H5UrlManager.isAvailable()
        )
    }

    /**
     * Clears the stored last error; runOnUiThread runs the UI work directly on the main thread and
     * posts it from any other.
     */
    override fun loginSuccess() {
        ErrorCodeMapper.lastError = null
        runOnUiThread {
            onLoginSuccessUi()
        }
    }

    private fun onLoginSuccessUi() {
        // The account is always stored with area code "+86" and the trimmed phone text, whatever
        // tv_area_code shows.
        UserSessionStore.addLoginAccount(
            mActivity,
            UserLoginItem(areaCode = "+86", phone = phoneEdit?.text.toString().trim())
        )

        // onMessageEvent handles first == 2 by opening MainActivity and finishing this screen.
        EventBus.getDefault().post(IntPairTag(2))
        FunctionAuthUtils.authenticate(mActivity) { mode, msg -> onLoginFinished(mode, msg) }
    }

    /**
     * Mode 0 is success: a welcome toast, then the protocol-agreed flag is saved; exceptions are
     * only printed. Any other mode just dismisses the dialog, and msg is not used.
     */
    private fun onLoginFinished(mode: Int, msg: String?) {
        if (mode == 0) {
            toast(getString(R.string.str_welcome_login))
            try {
                val preferences = AppHolder.getInstance().preferences
                preferences.setAgreedLoginProtocol(true)
                preferences.save(mActivity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                trackLoginBehavior()
            }
        } else {
            dismissLoadingDialog()
        }
    }


    /**
     * LauncherView members with empty bodies; this class does nothing for these callbacks.
     */
    override fun setPresenter(pf1: LauncherContract?) {
    }

    fun logoutSuccess() {
    }

    override fun loginFailed(type: Int, msg: String?) {
    }

    override fun goLoginActivity() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here avoids leaking a dialog window that is still showing when the activity
        // is destroyed.
        dismissLoadingDialog()
    }

    private fun dismissLoadingDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the launcher and logout sources, or an enabled AppUtils flag, take over the
            // back key. The key is then consumed either way: a throttled press shows a toast,
            // otherwise tags 5 and 6 are posted, debug mode is turned off and the screen finishes.
            if (fromSource == FROM_LAUNCHER || fromSource == FROM_LOGIN_OUT || AppUtils.isFlagEnabled(this)) {
                // 系统返回键
                if (clickThrottle.isThrottled()) {
                    toast(R.string.str_app_name)
                } else {
                    EventBus.getDefault().post(IntPairTag(5))
                    EventBus.getDefault().post(IntPairTag(6))
                    H5UrlManager.setDebugMode(false)
                    finish()
                }
                return true
            }
        }
        // Every other case keeps the default back behaviour.
        return super.onKeyDown(keyCode, event)
    }

    override fun showMessage(loginMode: Int, msg: String?) {
    }

    override fun showMessage(loginMode: Int, code: Int, msg: String?) {
    }

    override fun getViewContext(): Context {
        return this
    }

    /**
     * Delivered on the main thread. Tag 1 finishes with a slide-out animation. Tag 2 opens
     * MainActivity, passing an empty Bundle only for the launcher source, then finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: IntPairTag) {
        if (event.first == 1) {
            finish()
            overridePendingTransition(R.anim.lib_ui_keep, R.anim.lib_ui_slide_out)
        } else if (event.first == 2) {
            if (fromSource == FROM_LAUNCHER) {
                MainActivity.startOptionalTab(this, Bundle())
            } else {
                MainActivity.startOptionalTab(this)
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the pending code on every resume, so a code stored while the screen was in the
        // background is picked up.
        runOnUiThread { onResumeFillPhone() }
    }

    private fun onResumeFillPhone() {
        fillSavedPhone()
    }

    /**
     * Both trimmed fields must be non-empty; a field of only spaces keeps the button disabled.
     */
    private fun updateLoginButtonState() {
        val phone = phoneEdit?.text.toString().trim()
        val password = pwdEdit?.text.toString().trim()
        loginButton?.isEnabled = !(phone.isEmpty() || password.isEmpty())
    }

    /**
     * Checks run in order (empty phone, empty password, invalid phone, unchecked agreement) and
     * only the first failure is shown. The agreement is required only while
     * H5UrlManager.isEnabled() returns true.
     */
    private fun validateInput(phone: String, password: String): Boolean {
        if (phone.isEmpty()) {
            phoneRemindView.text = getString(R.string.str_enter_phone_number)
            phoneRemindView.visibility = View.VISIBLE
            return false
        }
        if (password.isEmpty()) {
            pwdRemindView.text = getString(R.string.str_enter_password)
            pwdRemindView.visibility = View.VISIBLE
            return false
        }
        if (!viewModel.isValidPhone(phone)) {
            phoneRemindView.text = getString(R.string.str_invalid_phone)
            phoneRemindView.visibility = View.VISIBLE
            return false
        }
        if (!agreeCheckBox!!.isChecked && H5UrlManager.isEnabled()) {
            ToastUtils.show(this, "您需要阅读并同意《服务协议》")
            return false
        }
        return true
    }

    companion object {
        /**
         * Values of the "from" extra that startFrom passes in.
         */
        const val FROM_LAUNCHER = "from launcher"
        const val FROM_LOGIN_OUT = "from login out"
        const val FROM_FORCING_OFFLINE = "from forcing offline"
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen; with no extra,
         * fromSource stays "".
         */
        fun start(context: Context) {
            val intent = Intent(context, DhLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * A null source is stored as a null extra, which onReadIntent reads back as "".
         */
        fun startFrom(context: Context, source: String?) {
            val intent = Intent(context, DhLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("from", source)
            context.startActivity(intent)
        }

    }
}
