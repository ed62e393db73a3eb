package unnamed

import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.TextUtils2

internal suspend fun runRequest(
    pwd: String,
    viewModel: LoginViewModel,
    account: String,
    newPwd: String,
) {
    val encryptedPwd = TextUtils2.encryptIfEnabled(pwd)
    val result = viewModel.repository.changePassword(
        account,
        encryptedPwd,
        newPwd
    )
    viewModel.getResetPwdStatus().postValue(HttpStatus(result.code, result.message))
}
