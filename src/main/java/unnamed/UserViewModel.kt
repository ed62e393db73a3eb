/*
 * Holds login and profile state as LiveData for the screens that observe it. Each action launches
 * a coroutine in viewModelScope on the IO dispatcher and calls the remote API. It then publishes
 * the outcome with postValue, which LiveData allows from a background thread. These coroutines are
 * cancelled when the ViewModel is cleared. login, updateUserInfo and updateNickname catch
 * exceptions and only print them, so observers get no update when a request throws.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.common.remote.UserAuthApi
import com.cyvivio.common.remote.UserAuthRemote
import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.AppConfig
import com.cyvivio.util.CaptchaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserViewModel : ViewModel() {

    // LiveData instances that are created but never read
    init {
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

    /**
     * Posted by updateNickname. On success it carries the code with an empty message; otherwise it
     * carries the code and the server message.
     */
    val profileResult = MutableLiveData<Result<String>>()
    /**
     * Posted by updateUserInfo. The value is null on failure, so observers must handle null.
     */
    val userInfo = MutableLiveData<UserInfoBean>()
    /**
     * A successful login is always posted as HttpStatus(0, ""), dropping the server message.
     */
    val loginStatus = MutableLiveData<HttpStatus>()
    /**
     * Success is reported as code 100 rather than 0. For example, code 0 becomes HttpStatus(100,
     * message), while other codes pass through unchanged.
     */
    val codeStatus = MutableLiveData<HttpStatus>()

    private val testStatus = MutableLiveData<Result<Any>>()
    private val cancelStatus = MutableLiveData<Result<Unit>>()
    /**
     * Every request made by the methods below goes through this remote.
     */
    private val api = UserAuthRemote(UserAuthApi.api)
    private val apiForProfile = UserAuthRemote(UserAuthApi.createApi(AppConfig.apiGatewayUrl))


    /**
     * 验证验证码（登录）
     * @param mobile 手机号
     * @param use 验证码用途类型
     * @param verificationCode 验证码
     * @param device 设备信息
     */
    fun login(mobile: String, use: CaptchaType, verificationCode: String, device: String) {
        // The IO dispatcher keeps the network call off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = api.checkVerificationCode(mobile, use.type, verificationCode, device)
                if (result.code == 0) {
                    loginStatus.postValue(HttpStatus(0, ""))
                } else {
                    loginStatus.postValue(HttpStatus(result.code, result.message))
                }
            } catch (e: Exception) {
                // Nothing is posted here, so loginStatus keeps its previous value.
                e.printStackTrace()
            }
        }
    }

    /**
     * 发送验证码
     * @param phone 手机号
     * @param use 验证码用途类型
     */
    fun sendCode(phone: String, use: CaptchaType) {
        PrintUtils.debugLog.e("UserViewModel", "getCode($phone, $use)")
        viewModelScope.launch(Dispatchers.IO) {
            val result = api.sendVerificationCode(phone, use.type)
            // Unlike the other actions, the request is not wrapped in try.
            codeStatus.postValue(HttpStatus(if (result.code == 0) 100 else result.code, result.message))
        }
    }

    /**
     * 验证手机号格式是否正确
     * @param phone 手机号
     * @return 是否为有效手机号
     */
    fun isValidPhone(phone: String): Boolean {
        // Needs exactly 11 digits, starting with 1 and then 3–9. For example, "13812345678"
        // matches and "12812345678" does not.
        val regex = Regex("^1[3-9]\\d{9}$")
        return regex.matches(phone)
    }

    /**
     * 更新用户信息（头像、昵称、简介）
     * @param headUrl 头像URL
     * @param nickname 昵称
     * @param introduce 个人简介
     */
    fun updateUserInfo(headUrl: String, nickname: String, introduce: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = api.updateHeader(headUrl, nickname, introduce)
                if (result.isSuccess) {
                    // The response data is posted as received.
                    userInfo.postValue(result.data)
                } else {
                    userInfo.postValue(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新昵称
     * @param nickname 昵称
     * @param context 上下文
     */
    fun updateNickname(nickname: String, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The current picture comes from stored user info and is sent with the new
                // nickname. A null picture becomes "". The Context is used only for this lookup.
                val image = UserSessionStore.getUserInfo(context).pic ?: ""
                val result = api.updateNickname(nickname, image)
                if (result.isSuccess) {
                    // On success the message is replaced with an empty string.
                    profileResult.postValue(Result(result.code, ""))
                } else {
                    profileResult.postValue(Result(result.code, result.message))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
