/*
 * Drives the register and reset-password screens. UI code writes the mobile number, verify code
 * and invite code into the exposed LiveData, calls requestVerifyCode or submitLogin, and observes
 * registerStatus, resetStatus and loginStatus for the outcome. submitLogin registers the account
 * in a coroutine and passes the returned user to loadLoginConfig. loadLoginConfig fetches the
 * server list with retries, applies each entry to AppConfig, probes type-1 servers through
 * checkServerAvailable, fetches the right list, and persists session, permission and server data
 * through UserSessionStore. Results reach callers only as HttpStatus values posted to the
 * LiveData.
 */
package unnamed

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.base.ServerPathConfig
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.GlobalConnectionStateAdapter
import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.entity.MarketInfo
import com.cyvivio.app.main.user.bean.SubscribeConfigBean
import com.cyvivio.app.main.user.bean.UrlConfigBean
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.AppConfig
import com.cyvivio.util.CaptchaType
import com.cyvivio.util.encrypt
import com.igexin.sdk.PushManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.valvarex.toolkit.common.IntPairTag
import org.greenrobot.eventbus.EventBus

class RegisterResetViewModel : ViewModel() {
    private val inviteCode = MutableLiveData<String>()
    private val mobile = MutableLiveData<String>()
    private val verifyCode = MutableLiveData<String>()
    private val password = MutableLiveData<String>()
    /**
     * Holds verification-code request results: 100 on success, otherwise the server's own code and
     * message.
     */
    private val registerStatus = MutableLiveData<HttpStatus>()
    private val resetStatus = MutableLiveData<HttpStatus>()
    /**
     * Holds submitLogin results: 0 when registration and config loading both succeed, 10086 when
     * config loading fails or no customer info came back, otherwise the server's code.
     */
    private val loginStatus = MutableLiveData<HttpStatus>()
    /**
     * One repository instance serves every request here: verification codes, registration, server
     * info and the right list.
     */
    private val userAuthRepository = UserAuthRemote(UserAuthApi.api)

    fun checkVerifyCode(code: String, phone: String, inviteCode: String) {
        PrintUtils.debugLog.e(TAG, "checkVerifyCode($code, $phone, $inviteCode)")
        // No server call is made; observers of getResetStatus always receive 200. postValue lets
        // this run from any thread.
        resetStatus.postValue(HttpStatus(200, ""))
    }

    //重置密码逻辑
    fun getResetStatus() = resetStatus

    fun requestVerifyCode(use: CaptchaType) {
        when (use) {
            CaptchaType.FORGET_PWD -> {
            }
            else -> {
            }
        }
        // A null mobile becomes empty, so the request is skipped after logging and nothing is
        // posted to registerStatus.
        val mobile = this.mobile.value ?: ""
        if (TextUtils.isEmpty(mobile)) {
            PrintUtils.debugLog.e(TAG, "==mobile is empty==")
            return
        }
        viewModelScope.launch {
            val status = userAuthRepository.sendVerificationCode(mobile, use.type)
            // Success is mapped to 100; a failure keeps the server's code and message.
            registerStatus.postValue(HttpStatus(if (status.isSuccess()) 100 else status.code, status.message))
        }
    }

    fun getRegisterStatus() = registerStatus

    fun getInviteCode() = inviteCode

    fun getLoginStatus() = loginStatus

    fun getMobile() = mobile

    fun getVerifyCode() = verifyCode

    fun submitLogin() {
        val mobile = this.mobile.value ?: ""
        val code = verifyCode.value ?: ""
        val inviteCode = this.inviteCode.value ?: ""
        val pwd = password.value ?: ""
        // The at-least-six check protects the substring below, which would get a negative start
        // index on a shorter number and throw.
        if (TextUtils.isEmpty(mobile) || mobile.length < 6) {
            PrintUtils.debugLog.e(TAG, "==mobile is empty==")
            return
        } else if (TextUtils.isEmpty(code)) {
            PrintUtils.debugLog.e(TAG, "==vCode is empty==")
        } else if (TextUtils.isEmpty(pwd)) {
            PrintUtils.debugLog.e(TAG, "==pwd is empty==")
        }
        val application = ViewUtils2.getApp()
        viewModelScope.launch(Dispatchers.IO) {
            // The stored password is the last six digits of the mobile number
            val pwd1 = mobile.substring(mobile.length - 6)
            // For mobile "12345678901" the six-character string "678901" is encrypted and kept as
            // enPwd.
            val enPwd = pwd1.encrypt()
            // Uses the push SDK client id as the device id, falling back to the device UUID when
            // the client id is null.
            val status = userAuthRepository.register(mobile, code, inviteCode, PushManager.getInstance().getClientid(application) ?: AppUtils.getDeviceUuid(application))
            if (!status.isSuccess()) {
                loginStatus.postValue(HttpStatus(status.code, status.message))
            } else {
                // The session code, encrypted password and login mode are written into
                // customerInfo first, because loadLoginConfig saves this same object as the login
                // session.
                status.data.customerInfo?.sessionCode = status.data.sessionCode
                status.data.customerInfo?.pwd = enPwd
                status.data.customerInfo?.loginMode = 0
                if (status.data.customerInfo != null && loadLoginConfig(status.data.customerInfo!!)) {
                    loginStatus.postValue(HttpStatus(0, ""))
                    // logged in as the other logins are (IntPairTag 2); page 82000 closes on the broadcast
                    EventBus.getDefault().post(IntPairTag(2))
                    AppUtils.sendBroadcastAction(application, "broadcast.register_success")
                } else {
                    loginStatus.postValue(HttpStatus(10086, ""))
                }
            }
        }
    }

    /**
     * Loads the server and permission configuration for the registered user and stores the session.
     */
    private suspend fun loadLoginConfig(user: UserInfoBean): Boolean {
        val context = ViewUtils2.getApp()
        // uid is taken from the numeric id here. The subscribe cache is saved under this value
        // before any fallback to the account name further down.
        var uid = user.id.toString()
        val sessionCode = user.sessionCode
        PrintUtils.debugLog.e(TAG, "getConfig($uid, $sessionCode)==>>account=${user.account}")
        // Sets the session code on UserAuthRemote before any of the config requests below.
        UserAuthRemote.setSessionCode(sessionCode)
        var urlFlag: UrlConfigBean? = null
        // Retry trace with RETRY_COUNT 3: after the first failure retry goes 3→2→1→0 with a new
        // request each time. A fifth failure sees retry == 0 and returns false, so there are at
        // most four requests.
        var retry = RETRY_COUNT
        var next = retry - 1
        var pcInfoRes = userAuthRepository.getPcServerInfo(sessionCode)
        while (!pcInfoRes.isSuccess()) {
            if (retry == 0) {
                return false
            }
            if (next < 0) {
                break
            }
            retry = next
            next = retry - 1
            pcInfoRes = userAuthRepository.getPcServerInfo(sessionCode)
        }
        if (pcInfoRes.isSuccess()) {
            urlFlag = pcInfoRes.data
            // Null entries are skipped, and server types not listed below are ignored.
            pcInfoRes.data!!.sers.forEach {
                if (it != null) {
                    when (it.serverType) {
                        32 -> {
                            // Types 32 and 35 build http URLs from httpPort, types 34 and 36 use
                            // serverPort, and type 512 stores the raw ip as the URL.
                            val url = "http://${it.ip}:${it.httpPort}"
                            PrintUtils.debugLog.e("LoginViewModel", "getConfig(infoServer==>>$url)")
                            AppConfig.ignoreServerUrl(url)
                        }
                        36 -> {
                            AppConfig.statsUrl = "ws://${it.ip}:${it.serverPort}"
                            AppConfig.appBaseUrl = "http://${it.ip}:${it.serverPort}"
                            PrintUtils.debugLog.e("LoginViewModel>注册/找回密码", "$it")
                        }
                        512 -> {
                            val url = it.ip
                            AppConfig.extraUrl = url
                        }
                        35 -> {
                            val url = "http://${it.ip}:${it.httpPort}"
                            PrintUtils.debugLog
                                .e("LoginViewModel", "getConfig(lhbPlugInServer==>>$url)")
                            AppConfig.updatePluginUrl(url)
                        }
                        34 -> {
                            val url = "ws://${it.ip}:${it.serverPort}"
                            PrintUtils.debugLog
                                .e("LoginViewModel", "getConfig(quotePlugInServer==>>$url)")
                            AppConfig.reportPluginUrl(url)
                        }
                        else -> {
                        }
                    }
                }
            }

            // Connects only after the server entries have been applied to AppConfig.
            ApiResponsibility.connect(ServerPathConfig.getCppLimitUpDownServerPath(), GlobalConnectionStateAdapter, null)
            // Every type-1 server must pass checkServerAvailable. The first one that fails returns
            // false, which skips the right list and all session saving.
            for (server in pcInfoRes.data.sers) {
                if (server != null && server.serverType == 1
                    && !checkServerAvailable("http://${server.ip}:${server.httpPort}")) {
                    return false
                }
            }
        }

        // Same four-request scheme as the server info. On exhaustion the subscribe cache is also
        // cleared, so no stale permissions remain.
        var rightRetry = RETRY_COUNT
        var rightNext = rightRetry - 1
        var rightRes = userAuthRepository.getRightList(sessionCode)
        while (!rightRes.isSuccess()) {
            if (rightRetry == 0) {
                UserSessionStore.getSubscribeCache().clear()
                return false
            }
            if (rightNext < 0) {
                break
            }
            rightRetry = rightNext
            rightNext = rightRetry - 1
            rightRes = userAuthRepository.getRightList(sessionCode)
        }
        var bean: SubscribeConfigBean? = null
        if (rightRes.isSuccess()) {
            val subscribeConfig = SubscribeConfigBean()
            subscribeConfig.setFun(rightRes.data)
            // Clearing before put leaves the cache holding exactly this one config, which is then
            // written to file under uid.
            UserSessionStore.getSubscribeCache().clear()
            UserSessionStore.getSubscribeCache().put(subscribeConfig)
            UserSessionStore.getSubscribeCache().saveToFile(context, uid)
            bean = subscribeConfig
        }

        // Keeps a non-Exception Throwable from the save block so it can be rethrown after the
        // broadcast and group sync.
        var t: Throwable? = null
        try {
            UserSessionStore.saveLoginSession(context, user)
            if (bean != null) {
                UserSessionStore.saveSubscribeConfig(context, bean)
                PrintUtils.debugLog.i("Subscribe", "写入APP权限信息完成1")
            }
            if (urlFlag != null) {
                // Each server inherits the response's flag and has isErrServer reset before the
                // list is saved.
                urlFlag.sers.forEach {
                    it.flag = urlFlag.flag
                    it.isErrServer = false
                }
                MarketCache.updateMarketLists(urlFlag.bms, urlFlag.ums)
                UserSessionStore.saveServerList(context, urlFlag.sers)
                UserSessionStore.saveMarketConfig(context, urlFlag.responseString)
                PrintUtils.debugLog.i("Subscribe", "写入APP服务器、市场信息完成")
            }
        } catch (exc: Exception) {
            // Exceptions while saving are only printed; the method still goes on and can return
            // true.
            exc.printStackTrace()
        } catch (e: Throwable) {
            t = e
        }
        //发广播
        AppUtils.sendBroadcastAction(context, "login.success")

        //自选
        if (TextUtils.isEmpty(uid)) {
            // An empty uid falls back to the account, or to an empty string when the account is
            // null.
            uid = user.account ?: ""
        }
        val optionalCache = OptionalGroupManager.emptyParams
        optionalCache.loadCache(context, uid)
        OptionalGroupManager(sessionCode, null).syncGroups()
        if (t != null) {
            // Rethrown only after the optional-group cache has been loaded and synced.
            throw t
        }
        return true
    }

    //这里面调用目的为check--可用默认/次选hosts
    private suspend fun checkServerAvailable(baseUrl: String): Boolean = suspendCoroutine { cont ->
        val subscribeCodes = MarketCache.getSubscribeCodes()
        val queryMarketInfos = QuoteRequestApi(baseUrl)
        // The coroutine suspends until a callback resumes it. With CONNECT_TIMES 3, errors move c
        // from 3 to 0 over three re-queries, and a fourth error resumes false, so there are at
        // most four queries.
        var c = CONNECT_TIMES
        queryMarketInfos.queryMarketInfosByIndex(subscribeCodes, object : DataCallback<MarketInfo> {
            // Any data or empty-list reply counts as the server being reachable.
            override fun onUpdateDataList(data: List<MarketInfo>?, totalPage: Int, moreFlag: String?) = cont.resume(true)

            override fun onUpdateEmptyList(message: String?) = cont.resume(true)

            override fun onUpdateError(code: Int, msg: String?) {
                if (c == 0) {
                    // the caller reports 10086
                    cont.resume(false)
                    return
                }
                // The same callback object is passed again, so c is shared across all attempts.
                queryMarketInfos.queryMarketInfosByIndex(subscribeCodes, this)
                c--
            }
        })
    }

    companion object {
        private const val TAG = "RegisterResetViewModel"
        private const val RETRY_COUNT = 3
        /**
         * Equal to RETRY_COUNT, so server probing allows as many retries as the server-info and
         * right-list requests.
         */
        private const val CONNECT_TIMES = RETRY_COUNT
    }
}
