/*
 * Logs in an account and reports the outcome through the view model's login status LiveData. On
 * failure it posts the server's code and message. It posts 0 once user config loads and the
 * database opens, and 10086 when customer info is absent or the config step returns false. Before
 * that, it copies session, password and Android version data into the customer info and starts a
 * version check.
 */
package unnamed

import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.base.DhInvestmentAdviserApplication
import com.cyvivio.app.main.user.bean.LoginRes
import com.cyvivio.common.database.AppDatabaseManager
import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.encrypt

internal suspend fun runLogin(
    pwdEnc: Boolean,
    pwd: String,
    viewModel: LoginViewModel,
    account: String,
    application: DhInvestmentAdviserApplication,
) {
    val encryptedPwd = if (pwdEnc) {
        pwd.encrypt()
    } else {
        pwd
    }
    val clientId = viewModel.getClientId(application)
    val orgCode = AppConfig.getTertiaryHost()
    val result = viewModel.repository.login(account, encryptedPwd, clientId, orgCode)
    if (!result.isSuccess()) {
        viewModel.getLoginStatus().postValue(HttpStatus(result.code, result.message))
        return
    }
    UserSessionStore.setLoggingOut(false)
    val loginRes = result.data as LoginRes
    if (loginRes.customerInfo != null) {
        loginRes.customerInfo!!.sessionCode = loginRes.sessionCode
        loginRes.customerInfo!!.beginDate = loginRes.customerInfo!!.beginDate
        loginRes.customerInfo!!.loginMode = 0
        loginRes.customerInfo!!.pwd = encryptedPwd
        // extend must be non-null whenever customerInfo is present, or this !! throws out of the
        // coroutine.
        loginRes.customerInfo!!.androidVersion = loginRes.extend!!.androidVersion
        val sessionCode = loginRes.customerInfo!!.sessionCode ?: ""
        viewModel.startVersionCheck(sessionCode)
    }
    if (loginRes.customerInfo != null && viewModel.getUserConfig(loginRes.customerInfo!!)) {
        if (UserSessionStore.isPwdSaved(application)) {
            UserSessionStore.saveUserAccount(
                application,
                AppUtils.decryptString(CryptoUtils.md5(account), pwd)
            )
        }
        // The per-customer database is opened through ThreadUtils.runOnMainThread, keyed by the
        // stored customer id.
        ThreadUtils.runOnMainThread {
            val databaseManager = AppDatabaseManager
            databaseManager.openDatabase(application, UserSessionStore.getCustomerId(application))
        }
        viewModel.getLoginStatus().postValue(HttpStatus(0, ""))
    } else {
        viewModel.getLoginStatus().postValue(HttpStatus(10086, ""))
    }
}
