/*
 * Drives the account settings screen: it binds the settings panel, routes row clicks by view id to
 * confirmation dialogs, web pages, H5 activities or a debug activity, and reacts to LiveData from
 * a login view model and a launcher view model. The version observer stores versionCode,
 * versionBean and upgradeCallback, which the version-row click and onActivityResult later read. A
 * throttled footer tap, or an OK result for request 9991, sends the session code to
 * loadSubscribeFuns. The function-list observer then rewrites the stored subscription config and
 * re-requests user info. Logout and account deletion both end by clearing the local session and
 * opening the login screen.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.CookieManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.main.launcher.LauncherViewModel
import com.cyvivio.app.main.launcher.upgrade.UpgradeHelper
import com.cyvivio.app.main.market.quotation.MarketSyncManager
import com.cyvivio.app.main.service.GetuiIntentService
import com.cyvivio.app.main.user.activity.DhLoginActivity
import com.cyvivio.app.main.user.bean.SubscribeConfigBean
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.app.main.user.model.LoginModel
import com.cyvivio.app.main.userset.bean.VersionBean
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.test.TestTechLibActivity
import com.cyvivio.app.widget.dialog.DialogUtils
import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.util.CacheCleaner
import com.cyvivio.util.H5UrlManager
import com.cyvivio.util.AppConfig as UrlConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置
 * 功能：用户账号设置
 */
class UserSettingsFragment : BaseFragment2(), View.OnClickListener {
    
    /**
     * Set in initViews and nulled in onDestroyView; every later access goes through ?. so observer
     * callbacks that arrive without a view do nothing.
     */
    private var binding: SettingsPanelBinding? = null
    /**
     * Filled only when the session is not a guest; the delete dialog reloads it from the store
     * before use.
     */
    private var userInfo: UserInfoBean? = null
    /**
     * Response code from the last version check; only 777 and 888 enable the upgrade path, and 777
     * marks it as forced.
     */
    private var versionCode: Int? = null
    /**
     * Recreated on each version result and on each upgrade-dialog click; onActivityResult forwards
     * non-9991 results to it.
     */
    private var upgradeCallback: UnknownSourcesPermission? = null
    /**
     * Payload of the last version result, cast from its data; may be null, which blocks the
     * non-forced upgrade dialog.
     */
    private var versionBean: VersionBean? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Runs after binding is dropped so nothing bound to the old view is kept by this fragment.
        clearViewCache()
    }
    /**
     * Both view models are scoped to this fragment through ViewModelProvider(this), so they live
     * as long as the fragment, not the activity.
     */
    private val mainViewModel: LoginViewModel by lazy {
        ViewModelProvider(this)[LoginViewModel::class.java]
    }

    private val launcherViewModel: LauncherViewModel by lazy {
        ViewModelProvider(this)[LauncherViewModel::class.java]
    }
    
    override fun getTitle(): String = getString(R.string.user_fragment_tv_set)

    override fun getIconRes(): Int = Color.parseColor("#F7F8FC")

    /**
     * Order matters: the version observer is registered before refreshLauncherData starts the
     * upgrade check, and observeLauncherData registers its observer before loading the index
     * library.
     */
    override fun initData() {
        loadUserInfo()
        setupVersionText()
        observeUserData()
        refreshLauncherData()


        // 观察账号操作结果
        mainViewModel.getOperationResult().observe(this) { success ->
            if (success) {
                showToastRes(R.string.success_delete_account)

                // The local session is cleared before the login screen opens and the finish
                // broadcast is sent.
                UserSessionStore.logout(context)
                // 跳转登录页
                DhLoginActivity.startFrom(requireContext(), "from login out")
                AppUtils.sendBroadcastAction(context, "action.FINISH_ACTIVITY_IF_NEED")
            } else {
                showToastRes(R.string.fail_delete_account)
            }
        }

        mainViewModel.getErrorMessage().observe(this) {
            showToast(it)
        }


        // 观察指数库版本
        observeLauncherData()
    }

    override fun initViews(view: View?) {
        // 初始化视图绑定
        val root = view ?: requireView()
        binding = SettingsPanelBinding.bind(root)
        // The !! makes a layout without any of these ids fail at once rather than at click time.
        val itemLayoutOne = root.findViewById<View>(R.id.item_layout_one)!!
        val itemLayoutTwo = root.findViewById<View>(R.id.item_layout_two)!!
        val testIndexLayout = root.findViewById<View>(R.id.test_index_layout)!!
        val privacyAgreementLayout = root.findViewById<View>(R.id.privacy_agreement_layout)!!
        val footerLayout = root.findViewById<View>(R.id.footer_layout)!!

        initSettingsViews()
        // 设置点击监听器
        binding?.apply {
            rootLayout.setOnClickListener(this@UserSettingsFragment)
            itemLayoutThree.setOnClickListener(this@UserSettingsFragment)
            itemLayoutSeven.setOnClickListener(this@UserSettingsFragment)
            itemLayoutOne.setOnClickListener(this@UserSettingsFragment)
            itemLayoutTwo.setOnClickListener(this@UserSettingsFragment)
            itemLayoutNine.setOnClickListener(this@UserSettingsFragment)
            itemLayoutEight.setOnClickListener(this@UserSettingsFragment)
            itemLayoutFour.setOnClickListener(this@UserSettingsFragment)
            testIndexLayout.setOnClickListener(this@UserSettingsFragment)
            // 调试选项
            testIndexLayout.visibility = if (AppConfig.isDebugMode()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The privacy row is shown only when the current brand equals that vendor code;
            // otherwise it stays GONE.
            privacyAgreementLayout.visibility = if (H5UrlManager.getBrand() == PushVendor.TENCENT.code) {
                View.VISIBLE
            } else {
                View.GONE
            }

            privacyAgreementLayout.setOnClickListener(this@UserSettingsFragment)
            // 版本、用户协议、智能选股类型、交易中心：onClick 按 id 处理这几行
            root.findViewById<View>(R.id.tv_debug)!!.setOnClickListener(this@UserSettingsFragment)
            root.findViewById<View>(R.id.tv_user_agreement)!!.setOnClickListener(this@UserSettingsFragment)
            root.findViewById<View>(R.id.layout_system_message)!!.setOnClickListener(this@UserSettingsFragment)
            root.findViewById<View>(R.id.layout_trade_center)!!.setOnClickListener(this@UserSettingsFragment)

            // A 5000 ms throttle on session refresh; lastClickTime starts at 0, so the first tap
            // always passes, and a rejected tap does not move the window. Example: a tap 3200 ms
            // after the last accepted one leaves 1800 ms, shown as "1" seconds by integer
            // division; a tap at 4500 ms leaves 500, shown in milliseconds, since only values
            // above 1000 use seconds.
            footerLayout.setOnClickListener(object : View.OnClickListener {
                private var lastClickTime = 0L
                private val clickInterval = 5000L // 5秒间隔

                override fun onClick(v: View?) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime > clickInterval) {
                        sendSessionCode()
                        lastClickTime = currentTime
                    } else {
                        val remainingTime = clickInterval - (currentTime - lastClickTime)
                        val format = getString(R.string.refresh_permissions_warn)
                        val message = if (remainingTime > 1000) {
                            String.format(format, "${remainingTime / 1000}${getString(R.string.x_second)}")
                        } else {
                            String.format(format, "$remainingTime${getString(R.string.x_millisecond)}")
                        }
                        showToast(message)
                    }
                }
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.settings_panel
    
    /**
     * Ids with no branch below fall through with no action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 删除账号
            R.id.item_layout_one -> showAccountDeleteDialog()
            // 清除缓存
            R.id.item_layout_seven -> showClearCacheDialog()
            // 退出登录
            R.id.item_layout_nine -> showExitDialog()
            R.id.tv_debug -> {
                // For 777 the dialog opens as forced even with a null versionBean; for 888 it
                // needs a non-null versionBean; any other code returns at once.
                if (versionCode != 777 && versionCode != 888){
                    return
                }else{
                    val isForceUpgrade = (versionCode == 777)
                    if (isForceUpgrade || versionBean != null) {
                        upgradeCallback = UnknownSourcesPermission()
                        val upgradeHelper = UpgradeHelper(context)
                        upgradeHelper.showUpdateDialog(versionBean, isForceUpgrade, upgradeCallback)
                    }
                }
            }
            R.id.tv_user_agreement->{
                // 用户协议
                val userAgreementUrl = UrlConfig.userAgreementUrl
                DJWebActivity.startWebFragment(requireContext(), userAgreementUrl, getString(R.string.service_protocol))
            }
            // 隐私政策
            R.id.privacy_agreement_layout -> {
                val privacyAgreementUrl = UrlConfig.privacyAgreementUrl
                DJWebActivity.startWebFragment(requireContext(), privacyAgreementUrl, getString(R.string.about_us_privacy))
            }

            R.id.item_layout_four -> {
                val targetActivity =requireActivity()
                // Request code 9991 is what onActivityResult checks to resend the session code
                // after an OK result.
                H5UrlManager.openActivityForResult(targetActivity, 9200, 9991)
            }

            R.id.layout_system_message -> {
                H5UrlManager.openActivity(requireContext(), 9400)
            }

            R.id.layout_trade_center -> {
                H5UrlManager.openActivity(requireContext(), 9100)
            }

            R.id.test_index_layout -> {
                val intent = Intent(requireContext(), TestTechLibActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for 9991 refreshes the subscription list; any other request code goes
        // to the upgrade callback if one exists.
        if (requestCode == 9991) {
            if (resultCode == Activity.RESULT_OK){
                sendSessionCode()
            }
        }else{
            if (upgradeCallback != null && upgradeCallback != null) {
                upgradeCallback!!.onActivityResult(
                    requireActivity(),
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initSettingsViews() {
        // 是否是送审开关包
        val examineSwitch = UserSessionStore.getExamineSwitch(context)
        // The examine-switch row is visible only when the stored switch value equals the current
        // version name exactly.
        val isExamineSwitch = examineSwitch == AppConfig.getVersionName()
        binding?.itemLayoutSix?.visibility = if(isExamineSwitch) View.VISIBLE else View.GONE
        binding?.chkSelect?.isChecked = GetuiIntentService.messageEnabled
        // Toggling writes straight to the service's static messageEnabled flag; the checkbox is
        // seeded from the same flag just above.
        binding?.chkSelect?.setOnCheckedChangeListener { _, isChecked ->
            GetuiIntentService.messageEnabled = isChecked
        }
    }

    
    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        if (!UserSessionStore.isGuest(context)){
            userInfo = UserSessionStore.getUserInfo(context)
        }
    }
    
    /**
     * 设置版本信息
     */
    private fun setupVersionText() {
        // Each emission resets upgradeCallback and overwrites versionCode and versionBean, so the
        // upgrade click always uses the latest check. Codes 777 and 888 show the upgrade text in
        // theme color c03_2; every other code shows the latest-version text in c02_2.
        launcherViewModel.versionResult.observe(this) {
            val itemData = it
            val code = itemData.code
            upgradeCallback = UnknownSourcesPermission()
            versionCode = code
            versionBean = itemData.data as VersionBean?
            val titleText = binding?.tvBuyPrice
            if (code != 777 && code != 888) {
                titleText?.text = getString(R.string.dialog_app_latest)
                titleText?.setTextColor(
                    ViewUtils.getThemeColor(
                        titleText.context,
                        R.attr.c02_2
                    )
                )
            } else {
                titleText?.text = getString(R.string.dialog_app_upgrade)
                titleText?.setTextColor(
                    ViewUtils.getThemeColor(
                        titleText.context,
                        R.attr.c03_2
                    )
                )
            }

        }

        // Built once as app name + "APP (V" + version name + ")", for example version x.y gives
        // "<name>APP (Vx.y)".
        val text = getString(com.xiaomi.R.string.app_name) + "APP (V" + AppConfig.getVersionName() + ")"
        binding?.tvCostPrice?.text = text
    }
    
    /**
     * 观察用户数据变化
     */
    private fun observeUserData() {
        mainViewModel.getLoginResult().observe(this) { loginResult ->
            val res = loginResult
            if (res != null) {
                // A result without customerInfo is ignored; otherwise the package name is shown at
                // once, and the save runs on IO before the permission broadcast and toast on Main.
                if (res.customerInfo != null){
                    binding?.tvLastPrice?.text = res.customerInfo?.packageName ?: ""
                    lifecycleScope.launch(Dispatchers.IO) {
                        UserSessionStore.saveUserInfo(context, res.customerInfo)
                        withContext(Dispatchers.Main){
                            AppUtils.sendBroadcastAction(context, "action.BROADCAST_UPDATE_PERMISSION")
                            showToastRes(R.string.refresh_success)
                        }
                    }
                }
            }
        }

        mainViewModel.getFunList().observe(this) {
            val funList = it
            // The logo spins 0 to 360 with duration 300 as visible feedback that the list arrived.
            AppUtils.animateRotation(binding?.ivLogo, 0, 360, 300)
            lifecycleScope.launch(Dispatchers.IO){
                val funListInfo = SubscribeConfigBean()
                funListInfo.`fun` = funList
                val subscribeConfigData = UserSessionStore.getSubscribeCache()

                // The cached config is always cleared, but refilled only for a non-empty list, and
                // written to a file only when a current user with a loginName-keyed slot exists.
                subscribeConfigData?.also {
                    it.clear()
                    if (funList.isNotEmpty()){
                        it.put(funListInfo)
                    }

                    val currentUser = UserSessionStore.getUserInfo(context)
                    currentUser?.let { user ->
                        it.saveToFile(context, user.loginName)
                    }
                }
                // 写入权限列表（fun_subscribe_config），权限校验读的是它
                UserSessionStore.saveSubscribeConfig(context, funListInfo)

                // Called after the config save so the new permission list is stored before user
                // info is requested again.
                mainViewModel.fetchUserInfo()
            }

        }
        
        // 刷新用户信息显示
        val currentUserInfo = UserSessionStore.getUserInfo(context)
        currentUserInfo?.apply {
            binding?.tvLastPrice?.text = packageName ?: ""
        }
    }

    private fun sendSessionCode() {
        // Both the footer tap and the 9991 OK result funnel through here to reload the function
        // list for the stored session.
        val sessionCode = UserSessionStore.getSessionCode(context)
        mainViewModel.loadSubscribeFuns(sessionCode)
    }

    /**
     * 显示删除账号对话框
     */
    private fun showAccountDeleteDialog() {
        val message = ViewUtils2.getString(R.string.delete_account_confirm)
        DialogUtils.showConfirmDialog(context, message) { _, which, _ ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    //点击确定
                    val selectedUsers = ArrayList<String>()// 收集选中的用户
                    // 只删除当前登录用户
                    userInfo = UserSessionStore.getUserInfo(context)
                    userInfo?.let { user ->
                        user.account?.let { account ->
                            selectedUsers.add(account)
                        }
                    }
                    // 执行删除操作
                    deleteAccounts(selectedUsers)
                }
            }
        }
    }

    /**
     * 删除账号
     */
    private fun deleteAccounts(selectedUsers: ArrayList<String>) {
        mainViewModel.updateAccountList(selectedUsers)
    }

    private fun refreshLauncherData() {
        // The version result it produces reaches the observer set up in setupVersionText.
        launcherViewModel.checkForUpgrade(false, false)
    }
    
    /**
     * 送审开关包时清除登录信息和登录账号
     */
    private fun clearLoginStateIfCurrent() {
        // Uses the same version-name comparison as initSettingsViews; when it does not match,
        // nothing is cleared.
        val examineSwitch = UserSessionStore.getExamineSwitch(context)
        val isExamineSwitch = examineSwitch == AppConfig.getVersionName()
        if (isExamineSwitch) {
            UserSessionStore.saveUserInfo(context, null)
            val loginAccounts = UserSessionStore.getLoginAccounts(context)
            // A null account list is skipped; otherwise every stored login account is removed one
            // by one.
            loginAccounts?.forEach {
                UserSessionStore.removeLoginAccount(context, it)
            }
        }
    }

    /**
     * 显示退出应用对话框
     */
    private fun showExitDialog() {
        val message = getString(R.string.exit_message)
        DialogUtils.showResDialogWithTimeout(
            context,
            message,
            R.string.logout_confirm,
            R.string.logout_cancel,
            true,
            true,
            0
        ) { _, which, _ ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    //点击确定
                    try {
                        // Cleanup runs on IO in a fixed order: index cache, database close,
                        // examine-switch wipe, server logout with the session code read before
                        // local logout, then local logout. Only after that do cookie removal,
                        // market sync reset, login launch, finish broadcast and activity finish
                        // run on Main.
                        lifecycleScope.launch(Dispatchers.IO) {
                            
                            IndexCacheManager.clearCache(requireContext())
                            
                            AppDatabaseManager.close()
                            
                            clearLoginStateIfCurrent()

                            // 通知服务端退出（/customer/logout），再清除本地登录完整信息
                            LoginModel().logout(UserSessionStore.getSessionCode(context), null)
                            UserSessionStore.logout(context)
                            
                            withContext(Dispatchers.Main){
                                // 清除 WebView Cookie 后再跳转登录
                                CookieManager.getInstance().removeAllCookies(null)

                                MarketSyncManager.clearInstance()

                                DhLoginActivity.startFrom(
                                    requireContext(),
                                    "from login out"
                                )
                                AppUtils.sendBroadcastAction(
                                    context,
                                    "action.FINISH_ACTIVITY_IF_NEED"
                                )
                                requireActivity().finish()
                            }
                        }
                    }catch(e : Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * 清除缓存
     */
    private fun showClearCacheDialog() {
        val message = getString(R.string.sure_clear_cache)
        DialogUtils.showResDialogWithTimeout(
            context,
            message,
            R.string.logout_confirm,
            R.string.logout_cancel,
            true,
            true,
            0
        ) { _, which, _ ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Runs on the calling (main) thread, then confirms with a toast; unlike
                    // logout, the session is kept.
                    CacheCleaner.clearCache(requireContext())
                    showToastRes(R.string.logout_clear_success_title)
                }
            }
        }
    }

    private fun observeLauncherData() {
        launcherViewModel.apiVersion.observe(this) {
            // A null API version shows as "index(--)"; a value such as "2.1" shows as
            // "index(2.1)".
            showIndexText(it?: "--")
        }
        launcherViewModel.loadIndexLibrary()
    }

    private fun showIndexText(text: String) {
        val itemText = "index($text)"
        binding?.tvStockValue?.text = itemText
    }

    /**
     * Invoked from onDestroyView; viewCache is initialized at construction, so it exists by the
     * time this runs.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    private val viewCache = mutableMapOf<Int, View>()


}
