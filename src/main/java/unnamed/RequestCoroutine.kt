/*
 * Changes a password with the old one encrypted and the new one sent as given, then posts the
 * server's code and message whether or not the change succeeded.
 */
package unnamed

import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.encrypt

internal suspend fun runRequest(
    pwd: String,
    viewModel: LoginViewModel,
    account: String,
    newPwd: String,
) {
    val encryptedPwd = pwd.encrypt()
    val result = viewModel.repository.changePassword(
        account,
        encryptedPwd,
        newPwd
    )
    viewModel.getResetPwdStatus().postValue(HttpStatus(result.code, result.message))
}
