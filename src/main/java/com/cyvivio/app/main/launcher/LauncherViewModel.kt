/*
 * Runs launcher start-up work on IO coroutines in viewModelScope and reports the results through
 * LiveData, so every update uses postValue. loadIndexLibrary publishes the index library's API
 * version to apiVersion. checkForUpgrade hands off to UpgradeCheckTask, which calls remoteApi and
 * then either calls applyVersionResult or posts an error Result to versionResult itself.
 * loadTrendIndexes hands off to TrendIndexLoadTask.
 */
package com.cyvivio.app.main.launcher

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.main.userset.bean.VersionBean
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import com.fx.plusplus.TechIndexLibHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppUtils.isVersionNewer

/**
 * 启动页面ViewModel
 */
class LauncherViewModel: ViewModel() {
    /** 版本控制网络响应结果 */
    val versionResult = MutableLiveData<Result<VersionBean>>()
    /** 指标库版本 */
    val apiVersion = MutableLiveData<String?>()

    //服务提供者
    internal val remoteApi = UserAuthRemote(UserAuthApi.provider.create())

    fun loadIndexLibrary() {
        viewModelScope.launch(Dispatchers.IO) {
            if (TechIndexLibHelper.isLoadOk()) {
                // 已经加载
                apiVersion.postValue(TechIndexLibHelper.getApiVersion())
            } else {
                // 未加载，先加载指标库
                synchronized(this@LauncherViewModel){
                    // This is a double check: two coroutines can both see isLoadOk() as false, and
                    // locking on this ViewModel plus this second check lets only one of them call
                    // load(). The version is posted in either case.
                    if (!TechIndexLibHelper.isLoadOk()) {
                        TechIndexLibHelper.load()
                    }
                    apiVersion.postValue(TechIndexLibHelper.getApiVersion())
                }
            }
        }
    }

    /**
     * 检测版本升级
     * @param unsetInterval 强制不受间隔设置
     * @param needRetry 是否需要重试，重试间隔200毫秒
     */
    fun checkForUpgrade(unsetInterval: Boolean, needRetry: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            UpgradeCheckTask(needRetry, this@LauncherViewModel, unsetInterval).run()
        }
    }

    /** 加载走势指标（异步，IO线程） */
    fun loadTrendIndexes(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            TrendIndexLoadTask(context).run()
        }
    }

    /**
     * 处理 版本控升级 的业务
     */
    internal fun applyVersionResult(bean: VersionBean?, unsetInterval: Boolean) {
        val currVer = AppConfig.getVersionName()
        val forceVer: String = bean?.forceUpgradeVerNumber?:""
        val newestVer: String = bean?.versionNumber?:""
        val hasForceUpgrade = isVersionNewer(currVer, forceVer)
        val hasNewestUpgrade = isVersionNewer(currVer, newestVer)
        // The force version wins when both versions are newer. When neither is newer, the target
        // is an empty string.
        val targetVersion = when {
            hasForceUpgrade -> forceVer
            hasNewestUpgrade -> newestVer
            else -> ""
        }

        // The first match wins, so unsetInterval does not always give 555. For example, with
        // unsetInterval true, no force upgrade and a newer latest version, the code is 888. Code
        // 666 needs both unsetInterval and a force upgrade.
        val code = when {
            unsetInterval && hasForceUpgrade -> 666 //设置项不受限制且当前版本太低
            hasForceUpgrade -> 777  // 有强制升级
            hasNewestUpgrade -> 888 // 有最新版本可以升级
            unsetInterval -> 555 // 用户主动设置强制检查
            else -> 999 //其他情况
        }

        // A null bean is replaced by an empty VersionBean, so the posted Result always carries
        // data.
        versionResult.postValue(Result(code, targetVersion, bean?:VersionBean()))
    }

}
