package com.cyvivio.app.main.launcher

import com.cyvivio.app.main.user.model.Result
import kotlinx.coroutines.delay

/**
 * 检测升级任务
 */
internal class UpgradeCheckTask(
    private val needRetry: Boolean,
    private val viewModel: LauncherViewModel,
    private val unsetInterval: Boolean)
{
    private var retryCount = 0

    suspend fun run() {
        retryCount = if (needRetry) 3 else 0
        if (retryCount < 0) return
        while (true) {
            // Post-decrement: with needRetry the counts are 3, 2, 1, 0, so up to 4 requests 200 ms
            // apart; without it the count is 0, so one request. Only a failure at count 0
            // posts the error.
            val count = retryCount--
            val result = viewModel.remoteApi.getLastProductVersion()
            if (result.isSuccess) {
                viewModel.applyVersionResult(result.data, unsetInterval)
                return
            } else {
                // 最后一次仍失败，发送错误结果
                if (count == 0) {
                    viewModel.versionResult.postValue(Result(result.code, result.message))
                    return
                }
            }
            delay(200)
            if (retryCount < 0) return
        }
    }
}
