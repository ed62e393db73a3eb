/*
 * Wraps UserAuthRemote calls for message and view-mode settings in a singleton. fetchMessageConfig
 * stores the returned popSwitch, and submitMessageSwitch compares against that stored value to
 * skip unchanged saves, so the skip only works after fetchMessageConfig has run. updatePopupState
 * is fire-and-forget on MainScope; the other members are suspend calls that return the remote
 * Result.
 */
package unnamed

import com.cyvivio.app.main.user.bean.MessageConfigBean
import com.cyvivio.app.main.user.bean.MessageSwitchBean
import com.cyvivio.app.main.user.bean.ViewModeSettingBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 用户设置仓库 - 提供用户消息配置和设置的数据访问接口
 */
object UserSettingsRepository {
    // 弹出配置开关
    private var cachedPopSwitch: MessageSwitchBean? = null

    private val apiClient = UserAuthRemote(UserAuthApi.api)

    /**
     * 获取消息配置
     */
    suspend fun fetchMessageConfig(): Result<MessageConfigBean> {
        val config = apiClient.getMessageCenterConfig()
        // A null data or popSwitch clears the cache, so the next submit always sends a request.
        cachedPopSwitch = config.data?.popSwitch
        return config
    }

    /**
     * 获取用户设置
     */
    suspend fun fetchViewModeSettings(): Result<List<ViewModeSettingBean>> {
        return apiClient.getSoftwareModes()
    }

    /**
     * 保存消息配置
     */
    suspend fun submitMessageSwitch(type: Int, option: MessageSwitchBean): Result<String> {
        // Uses the bean's equality. When it matches, a code 0 result is returned with no request
        // sent. A code 0 result from the request updates the cache.
        if (option == cachedPopSwitch) {
            // 如果值未改变，直接返回成功
            val result = Result<String>(0, "", "")
            return result
        } else {
            val result = apiClient.setPopSwitch(type, option)
            if (result.code == 0) {
                cachedPopSwitch = option
            }
            return result
        }
    }

    /**
     * 更新消息状态
     */
    fun updatePopupState(state: Int, jobId: String) {
        // A new MainScope is created on each call, so the request is not tied to any caller's
        // lifecycle. An empty jobId sends nothing.
        MainScope().launch {
            if (jobId.isNotEmpty()) {
                val result = apiClient.setPopupState(state, jobId)
                AppLogger.Logger.log("修改弹窗状态，code=${result.code}, message=${result.message}")
            }
        }
    }

    /**
     * 查询切换结果
     */
    suspend fun queryJobResult(jobId: String): Result<Any> {
        return apiClient.switchSoftwareMode(jobId)
    }
}
