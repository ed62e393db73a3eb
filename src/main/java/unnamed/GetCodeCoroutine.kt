/*
 * Requests a verification code and posts the result to the send-code status, reporting success
 * code 0 as 100 and other codes unchanged.
 */
package unnamed

import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.CaptchaType

/**
 * 获取验证码
 */
internal suspend fun LoginViewModel.getCode(phone: String, type: CaptchaType) {
    PrintUtils.e("LoginViewModel", "getCode($phone, $type)")
    val result = repository.sendVerificationCode(phone, type.type)
    getSendCodeStatus().postValue(
        HttpStatus(
            if (result.code == 0) 100 else result.code,
            result.message
        )
    )
}
