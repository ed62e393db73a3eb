/*
 * Drives password, code and automatic login, password changes, and account and rights requests for
 * the login screens, running requests in viewModelScope on the IO dispatcher and reporting through
 * LiveData with postValue. A successful login copies session data into the customer info, starts a
 * version check and runs getUserConfig. getUserConfig fetches the server list, writes server
 * addresses to AppConfig, connects sockets, probes quote servers, loads rights and user info,
 * saves them in UserSessionStore and starts group sync. Only when it returns true does a login
 * open the customer's database and post a success status; otherwise the login posts 10086.
 */
package unnamed

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cyvivio.app.base.ServerPathConfig
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.GlobalConnectionStateAdapter
import com.cyvivio.app.main.api.NotificationWebSocketManager
import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.user.bean.CheckVersionBean
import com.cyvivio.app.main.user.bean.LoginRes
import com.cyvivio.app.main.user.bean.SubscribeConfigBean
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.AppConfig
import com.cyvivio.util.H5UrlManager
import com.cyvivio.util.CaptchaType as VerifyCodeUse
import com.igexin.sdk.PushManager
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class LoginViewModel : ViewModel() {
    internal val repository = UserAuthRemote(UserAuthApi.api)

    private val errorMessage = MutableLiveData<String>()
    private val loginResult = MutableLiveData<LoginRes>()
    /**
     * Carries the outcome of the last login attempt: 0 on success, 888888 after a first code
     * login, 10086 when customer info is missing or getUserConfig fails, and otherwise the
     * server's own code and message.
     */
    private val loginStatus = MutableLiveData<HttpStatus>()
    private val sendCodeStatus = MutableLiveData<HttpStatus>()  //发送验证码的状态
    private val pwdChangeStatus = MutableLiveData<HttpStatus>() //设置密码的状态
    private val resetPwdStatus = MutableLiveData<HttpStatus>() //重置密码的状态

    /**
     * Set by updateAccountList to whether removing the accounts succeeded.
     */
    private val operationResult = MutableLiveData<Boolean>()
    /**
     * Set by queryAccountStatus to whether the reply code was 0.
     */
    private val submitResult = MutableLiveData<Boolean>()
    /**
     * Filled by loadSubscribeFuns with a mutable copy of the rights list.
     */
    private val funList = MutableLiveData<MutableList<SubscribeConfigBean.FunBean>>()

    /**
     * Uses the push client id when there is one. A null or empty id is reported as a caught
     * exception, and the device UUID from AppUtils is returned in its place.
     */
    internal fun getClientId(context: Context?): String {
        val clientId = PushManager.getInstance().getClientid(context)
        return if (clientId.isNullOrEmpty()) {
            CrashReport.postCatchedException(Exception("个推给的设备号为空: $clientId"))
            AppUtils.getDeviceUuid(context)
        } else {
            clientId
        }
    }

    /**
     * Replays the stored credentials by login mode: 0 signs in by password with isFirstRegister
     * false, 1 passes the stored password to codeLogin as the code, and any other mode does
     * nothing. Null stored values become empty strings. Both paths launch their own coroutine, so
     * this one ends once the request is started.
     */
    fun autoLogin() {
        viewModelScope.launch(Dispatchers.IO) {
            val context = ViewUtils2.getApp()
            val account = UserSessionStore.getUserAccount(context).orEmpty()
            val password = UserSessionStore.getUserPwd(context).orEmpty()
            AppLogger.Logger.i("LoginViewModel", "autoLogin()==>>登录密码：******")
            val loginMode: Int = UserSessionStore.getLoginMode(ViewUtils2.getApp())
            when (loginMode) {
                0 -> {
                    login(account, password, false)
                }

                1 -> {
                    codeLogin(account, password)
                }
            }
        }
    }

    fun login(account: String, pwd: String, isFirstRegister: Boolean) {
        AppLogger.Logger.e(
            "LoginViewModel",
            "login($account, ******, $isFirstRegister)",
        )
        val context = ViewUtils2.getApp()
        viewModelScope.launch(Dispatchers.IO) {
            val loginRes = repository.login(
                account,
                pwd, getClientId(context),
                com.cyvivio.app.base.AppConfig.getTertiaryHost(),
            )
            AppLogger.Logger.e("LoginViewModel", "loginRes=$loginRes")
            // A successful reply without customer info still ends as a failed login and posts
            // 10086 with the server message.
            if (loginRes.isSuccess && loginRes.data?.customerInfo == null) {
                getLoginStatus().postValue(HttpStatus(10086, loginRes.message))
            } else if (loginRes.isSuccess) {
                UserSessionStore.setLoggingOut(false)
                // The session code, the password, mode 0 and the app version are written into the
                // customer info before getUserConfig, which copies the password, session code and
                // mode again onto the customer info it fetches before saving it.
                loginRes.data!!.customerInfo!!.sessionCode = loginRes.data!!.sessionCode
                loginRes.data!!.customerInfo!!.pwd = pwd
                loginRes.data!!.customerInfo!!.loginMode = 0
                loginRes.data!!.customerInfo!!.androidVersion = loginRes.data!!.extend!!.androidVersion
                // The version check is launched in its own coroutine and runs alongside
                // getUserConfig, without waiting for the configuration.
                startVersionCheck(loginRes.data!!.customerInfo!!.sessionCode.orEmpty())
                val userConfig = getUserConfig(loginRes.data!!.customerInfo!!)
                // The database is opened on a ThreadUtils thread and status 0 is posted without
                // waiting for it. getUserConfig saves the customer id that the database reads when
                // the fetched customer info is present.
                if (userConfig) {
                    ThreadUtils.execute {
                        initDatabase(context)
                    }
                    getLoginStatus().postValue(HttpStatus(0, loginRes.message))
                } else {
                    getLoginStatus().postValue(HttpStatus(10086, loginRes.message))
                }
            } else {
                // A failed reply forwards the server code and message unchanged.
                getLoginStatus().postValue(HttpStatus(loginRes.code, loginRes.message))
            }
        }
    }

    fun codeLogin(mobile: String, vCode: String) {
        AppLogger.Logger.e("LoginViewModel", "codeLogin($mobile, ******)")
        val context = ViewUtils2.getApp()
        viewModelScope.launch(Dispatchers.IO) {
            // Only the mobile number, the code and the client id vary; the other arguments are
            // fixed empty strings and "1".
            val loginRes =
                repository.mobileLogin(
                    mobile,
                    vCode, getClientId(context),
                    "", "",
                    "", "1", "",
                )
            AppLogger.Logger.e("LoginViewModel", "loginRes=$loginRes")
            if (loginRes.isSuccess) {
                // If the reply has no customer info, no fields are copied, getUserConfig is
                // skipped and 10086 is posted, though the logging-out flag is still cleared.
                val customerInfo = loginRes.data!!.customerInfo
                if (customerInfo != null) {
                    customerInfo.sessionCode = loginRes.data!!.sessionCode
                    // The code is stored in the pwd field, so the session that getUserConfig saves
                    // carries the code as its password.
                    customerInfo.pwd = vCode
                    customerInfo.loginMode = 1 //验证码登录
                    customerInfo.androidVersion = loginRes.data!!.extend!!.androidVersion
                    startVersionCheck(customerInfo.sessionCode.orEmpty())
                }
                UserSessionStore.setLoggingOut(false)
                val userConfig = customerInfo != null && getUserConfig(customerInfo)
                if (userConfig) {
                    ThreadUtils.execute {
                        initDatabase(context)
                    }
                    // A first login turns code auto-login off and posts 888888; a returning user
                    // turns it on and posts 0. Both statuses carry empty messages.
                    if (loginRes.data!!.isFirstLogin) {
                        UserSessionStore.saveCodeAutoLogin(context, false)
                        getLoginStatus().postValue(HttpStatus(888888, ""))
                    } else {
                        UserSessionStore.saveCodeAutoLogin(context, true)
                        getLoginStatus().postValue(HttpStatus(0, ""))
                    }
                } else {
                    getLoginStatus().postValue(HttpStatus(10086, ""))
                }
            } else {
                getLoginStatus().postValue(HttpStatus(loginRes.code, loginRes.message))
            }
        }
    }

    /**
     * 保存用户配置 & 初始化Socket资源
     */
    suspend fun getUserConfig(userInfo: UserInfoBean): Boolean {
        // Returns false when the server list still fails after two retries, when any type-1 quote
        // server fails its probe, when rights still fail after two retries, or when the user info
        // request throws. Otherwise it returns true, even if saving the session throws.
        val context = ViewUtils2.getApp()
        val customerId = userInfo.id.toString()
        val sessionCode = userInfo.sessionCode.orEmpty()
        AppLogger.Logger.e(
            "LoginViewModel",
            "getConfig($customerId, ******)==>>account=${userInfo.account}",
        )
        //设置sessionCode
        UserAuthRemote.setSessionCode(sessionCode)
        var urlConfigBean = repository.getPcServerInfo(sessionCode)
        // At most three requests are made: the first, then one per retry. If all three fail,
        // attempt is 0 at the third check, and the method returns false before any address is
        // written.
        var attempt = 2
        while (!urlConfigBean.isSuccess) {
            if (attempt == 0) return false
            attempt--
            urlConfigBean = repository.getPcServerInfo(sessionCode)
        }

        // Server types 512, 34, 35 and 36 each write an address into AppConfig. Types 34 and 36
        // build their URLs from serverPort, 35 from httpPort, and 512 keeps the bare ip. For 512
        // and 36 a later server of the same type overwrites the earlier assignment, and other
        // types are skipped here.
        for (serverInfo in urlConfigBean.data!!.sers) {
            if (serverInfo != null) {
                when (serverInfo.serverType.toInt()) {
                    512 -> {
                        AppConfig.extraUrl = serverInfo.ip
                    }

                    34 -> {
                        val socketUrl = "ws://" + serverInfo.ip + ":" + serverInfo.serverPort
                        AppLogger.Logger.e(
                            "LoginViewModel",
                            "getConfig(quotePlugInServer==>>$socketUrl)",
                        )
                        AppConfig.updatePluginUrl(socketUrl)
                    }

                    35 -> {
                        //龙虎榜接口地址
                        val lhbUrl = "http://" + serverInfo.ip + ":" + serverInfo.httpPort
                        AppLogger.Logger.e(
                            "LoginViewModel",
                            "getConfig(lhbPlugInServer==>>$lhbUrl)",
                        )
                        AppConfig.reportPluginUrl(lhbUrl)
                    }

                    36 -> {
                        // The same ip and serverPort give both the ws and the http base URL.
                        val push_socketUrl = "ws://" + serverInfo.ip + ":" + serverInfo.serverPort
                        val push_httpUrl = "http://" + serverInfo.ip + ":" + serverInfo.serverPort
                        AppConfig.statsUrl = push_socketUrl
                        AppConfig.appBaseUrl = push_httpUrl
                        AppLogger.Logger.e("LoginViewModel", serverInfo.toString())
                    }
                }
            }
        }
        // Started only after the server loop has written its addresses into AppConfig.
        ApiResponsibility.connect(
            ServerPathConfig.getCppLimitUpDownServerPath(),
            GlobalConnectionStateAdapter,
            null,
        )
        // A failed H5 address request leaves AppConfig.h5Address as it was and skips
        // ignoreServerUrl, and the configuration goes on either way.
        val h5AddressBean = repository.getH5Address()
        if (h5AddressBean.isSuccess) {
            AppConfig.h5Address = h5AddressBean.data
        }
        val h5Address = h5AddressBean.data
        if (h5AddressBean.isSuccess && h5Address != null) {
            val infoServer = h5Address.infoServer
            AppLogger.Logger.e("LoginViewModel", "getConfig(infoServer==>>$infoServer)")
            AppConfig.ignoreServerUrl(infoServer)
        }
        //再次验证行情服务器
        for (serverInfo in urlConfigBean.data!!.sers) {
            // Only type-1 servers are probed, over http on their httpPort. The first one that
            // fails ends the method with false before rights are fetched, so the rights cache is
            // left as it was.
            if (serverInfo != null) {
                when (serverInfo.serverType.toInt()) {
                    1 -> {
                        val marketQuoteUrl = "http://" + serverInfo.ip + ":" + serverInfo.httpPort
                        val isQuoteAvailable = isQuoteAvailable(marketQuoteUrl)
                        if (!isQuoteAvailable) return false
                    }
                }
            }
        }
        //订阅权限
        var subscribeRes = repository.getRightList(sessionCode)
        // Same bound as the server list: three requests at most. If all three fail, the rights
        // cache is cleared before false is returned, so no stale rights stay in it.
        var count = 2
        while (!subscribeRes.isSuccess) {
            if (count == 0) {
                UserSessionStore.getSubscribeCache().clear()
                return false
            }
            count--
            subscribeRes = repository.getRightList(sessionCode)
        }
        val subscribeConfigBean = SubscribeConfigBean()
        subscribeConfigBean.`fun` = subscribeRes.data
        // The cache is cleared, refilled with the new rights and saved to a file keyed by the
        // customer id.
        UserSessionStore.getSubscribeCache().clear()
        UserSessionStore.getSubscribeCache().put(subscribeConfigBean)
        UserSessionStore.getSubscribeCache().saveToFile(context, customerId)

        var softwareModes = repository.getSoftwareModes()
        // Unlike the other loops, failure here does not abort. After three failed requests the
        // loop breaks and the feature flag is left unchanged.
        var attemptModes = 2
        while (!softwareModes.isSuccess) {
            if (attemptModes <= 0) break
            softwareModes = repository.getSoftwareModes()
            attemptModes--
        }
        if (softwareModes.isSuccess) {
            // The flag is on only if some mode is selected and has the code "DX"; a null or empty
            // list turns it off.
            val isDXSelect = if (softwareModes.data != null && softwareModes.data.isNotEmpty()) {
                softwareModes.data.any {
                    it.selected == true && it.modeCode == "DX"
                }
            } else {
                false
            }
            H5UrlManager.setFeatureEnabled(isDXSelect)
        }

        // A throwing user info request returns false, and it is the last step that can make the
        // configuration fail.
        val userInfoLoginRes = try {
            repository.getUserInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        try {
            // Any exception from here on, including one from a null reply, is printed and
            // swallowed; the finally block still runs and the method returns true.
            val customerInfo = userInfoLoginRes!!.data!!.customerInfo
            if (customerInfo != null) {
                customerInfo.pwd = userInfo.pwd
                customerInfo.sessionCode = userInfo.sessionCode.orEmpty()
                customerInfo.loginMode = userInfo.loginMode
                UserSessionStore.saveLoginSession(context, customerInfo)
                UserSessionStore.saveCustomerId(context, userInfo.id)
                val url = AppConfig.webSocketUrl + "/" + customerId
                NotificationWebSocketManager.connect(url)
            }

            //写入 订阅权限
            if (subscribeConfigBean != null) {
                UserSessionStore.saveSubscribeConfig(context, subscribeConfigBean)
                AppLogger.Logger.i("Subscribe", "写入APP权限信息完成1")
            }

            //写入 服务器、市场信息
            if (urlConfigBean.data != null) {
                // Each server is marked with the list's flag and as not in error before the list
                // is saved.
                for (serversBean in urlConfigBean.data!!.sers) {
                    serversBean.flag = urlConfigBean.data!!.flag
                    serversBean.isErrServer = false
                }
                MarketCache.updateMarketLists(urlConfigBean.data!!.bms, urlConfigBean.data!!.ums)
                UserSessionStore.saveServerList(context, urlConfigBean.data!!.sers)
                UserSessionStore.saveMarketConfig(context, urlConfigBean.data!!.responseString)
                AppLogger.Logger.i("Subscribe", "写入APP服务器、市场信息完成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The login.success broadcast and the group sync run whether or not the saving above
            // threw.
            AppUtils.sendBroadcastAction(context, "login.success")
            var account = customerId
            // The customer id text names the group cache, and the account name is used only when
            // that text is empty.
            if (TextUtils.isEmpty(customerId)) {
                account = userInfo.account.orEmpty()
            }
            // initSession runs as a ThreadUtils task and is not awaited, so true is returned
            // before the groups are synced.
            ThreadUtils.submit {
                initSession(
                    context,
                    account,
                    sessionCode,
                )
            }
        }
        return true
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode(phone: String, use: VerifyCodeUse) {
        viewModelScope.launch(Dispatchers.IO) {
            getCode(phone, use)
        }
    }

    fun getPwdChangeStatus(): MutableLiveData<HttpStatus> {
        return pwdChangeStatus
    }

    fun getLoginResult(): MutableLiveData<LoginRes> {
        return loginResult
    }

    fun getLoginStatus(): MutableLiveData<HttpStatus> {
        return loginStatus
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getResetPwdStatus(): MutableLiveData<HttpStatus> {
        return resetPwdStatus
    }

    fun getSendCodeStatus(): MutableLiveData<HttpStatus> {
        return sendCodeStatus
    }

    fun getOperationResult(): MutableLiveData<Boolean> {
        return operationResult
    }

    /**
     * 检查手机号格式
     */
    fun isValidPhone(phone: String): Boolean {
        // Eleven digits, starting with 1 and then a digit from 3 to 9: 13812345678 passes,
        // 12812345678 fails on the 2, and the ten-digit 1381234567 fails on length.
        return phone.matches(Regex("^1[3-9]\\d{9}$"))
    }


    /**
     * 重置密码
     */
    fun resetPassword(
        sessionCode: String,
        mobile: String,
        newPwd: String,
        vCode: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The code and message are posted whether or not the reset succeeded.
            val resetRes = repository.changePassword(mobile, newPwd, vCode)
            resetPwdStatus.postValue(HttpStatus(resetRes.code, resetRes.message))
        }

    }

    fun initUserConfig(userInfo: UserInfoBean?) {
        // Nothing runs for a null user, and the Boolean from getUserConfig is not posted to any
        // LiveData.
        viewModelScope.launch(Dispatchers.IO) {
            if (userInfo != null) {
                getUserConfig(userInfo)
            }
        }
    }

    /**
     * Opens the database named by the customer id stored in UserSessionStore, so it reads whatever
     * id getUserConfig last saved.
     */
    private fun initDatabase(context: Context) {
        AppDatabaseManager.openDatabase(
            context,
            UserSessionStore.getCustomerId(context),
        )
    }


    fun getFunList(): MutableLiveData<MutableList<SubscribeConfigBean.FunBean>> {
        return funList
    }

    fun loadSubscribeFuns(sessionCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val loginRes = repository.getRightList(sessionCode)
            if (loginRes.isSuccess) {
                // A successful reply with null data posts null.
                funList.postValue(loginRes.data?.toMutableList())
            } else {
                errorMessage.postValue(loginRes.message)
            }
        }
    }

    fun fetchUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val userInfoRes = repository.getUserInfo()
            if (userInfoRes.isSuccess) {
                getLoginResult().postValue(userInfoRes.data)
            } else {
                getErrorMessage().postValue(userInfoRes.message)
            }
        }
    }

    fun getSubmitResult(): MutableLiveData<Boolean> {
        return submitResult
    }

    fun updateAccountList(accounts: ArrayList<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only whether the removal succeeded is posted; the server message is dropped.
            val updateAccountRes = repository.removeAccount(accounts)
            getOperationResult().postValue(updateAccountRes.isSuccess)
        }
    }

    /**
     * 提交设置密码
     */
    fun changePassword(pwd: String, confirmPwd: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val pwdRes = repository.setPassword(pwd, confirmPwd)
            // On success, code auto-login is turned on and the password and mode 0 are stored, so
            // a later autoLogin takes the password path.
            if (pwdRes.isSuccess) {
                val context = ViewUtils2.getApp()
                UserSessionStore.saveCodeAutoLogin(context, true)
                UserSessionStore.saveUserPwd(context, pwd)
                UserSessionStore.saveLoginMode(context, 0)
            }
            getPwdChangeStatus().postValue(HttpStatus(pwdRes.code, pwdRes.message))
        }
    }

    /*
     *   提交后台校验
     * */
    fun queryAccountStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            val loginRes = repository.skipPassword()
            if (loginRes.isSuccess) {
                UserSessionStore.saveCodeAutoLogin(ViewUtils2.getApp(), true)
            }
            // The auto-login flag follows isSuccess, while the posted result checks the code for
            // 0.
            getSubmitResult().postValue(loginRes.code == 0)
        }
    }

    internal fun startVersionCheck(sessionCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // fetchVersionList launches a second coroutine, so this one ends at once and the
            // callback runs on that inner IO coroutine.
            val brand = H5UrlManager.getBrand()
            fetchVersionList(
                sessionCode,
                brand
            ) { list ->
                val bean: CheckVersionBean? = VersionCheckUtils.checkUpgrade(
                    ViewUtils2.getApp(),
                    list
                )
                // A null result from checkUpgrade means nothing is stored or shown.
                if (bean != null) {
                    UserSessionStore.setVersionUpdate(
                        ViewUtils2.getApp(),
                        bean.versionChecking,
                        bean.remark
                    )
                    AppLogger.Logger.e("autoCheckUpate()", bean.toString())
                    // The popup is posted to the application handler rather than shown from the IO
                    // coroutine.
                    net.valvarex.toolkit.common.SimpleApplication.getHandler().post {
                        val context = ViewUtils2.getApp()
                        ViewUtils2.showUpdatePopup(context, bean)
                    }
                }
            }
        }
    }

    private fun fetchVersionList(
        sessionCode: String,
        brand: String,
        complete: (List<CheckVersionBean>) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val versionList = repository.getCheckVersion(sessionCode, brand)
            // A failed request calls complete with an empty list, so the callback also runs on
            // failure.
            if (versionList.isSuccess) {
                complete(versionList.data)
            } else {
                complete(emptyList())
            }
        }
    }

    /**
     * suspendCoroutine holds the caller until MarketInfoCallback resumes cont, and the value it
     * resumes with becomes the result. The callback receives the try counter, the API instance and
     * the subscribed market codes.
     */
    internal suspend fun isQuoteAvailable(
        quoteHttp: String,
    ): Boolean = suspendCoroutine { cont ->
        val marketList = MarketCache.getSubscribeCodes()
        val quoteRequestApi = QuoteRequestApi(quoteHttp)
        // A boxed int that the callback holds by reference, starting at 2.
        val tryCount = kotlin.jvm.internal.Ref.IntRef()
        tryCount.element = 2
        quoteRequestApi.queryMarketInfosByIndex(
            marketList,
            MarketInfoCallback(tryCount, cont, quoteRequestApi, marketList),
        )
    }

    private fun initSession(context: Context?, account: String, sessionCode: String) {
        val optionalGroupManager = OptionalGroupManager.emptyParams
        // The cached groups for the account are loaded first, and then a new manager built with
        // the session code syncs them.
        optionalGroupManager.loadCache(context!!, account)
        val m = OptionalGroupManager(sessionCode, null)
        m.syncGroups()
    }
}
