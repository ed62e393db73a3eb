package com.cyvivio.app

import com.cyvivio.app.base.AppConfig
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppUtils
import unnamed.NoOpMessageHandler

/**
 * Main screen presenter: asks the server for the newest version (customer/query_lastProductVer)
 * and tells the screen whether an upgrade exists and whether it is forced (the running version is
 * older than the forced-upgrade version). A failed request is shown as a message.
 */
class MainPresenterImpl(private val handler: NoOpMessageHandler) : MainPresenter {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val remote by lazy { UserAuthRemote(UserAuthApi.provider.create()) }

    override fun checkVersion() {
        scope.launch {
            val result = withContext(Dispatchers.IO) { remote.getLastProductVersion() }
            val bean = result.data
            if (!result.isSuccess || bean == null) {
                handler.showMessage(result.message ?: "")
                return@launch
            }
            val current = AppConfig.getVersionName()
            val force = AppUtils.isVersionNewer(current, bean.forceUpgradeVerNumber ?: "")
            val hasNew = force || AppUtils.isVersionNewer(current, bean.versionNumber ?: "")
            handler.onVersionChecked(bean, force, hasNew)
        }
    }
}
