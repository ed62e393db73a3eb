/*
 * Wraps the endpoints of UserAuthApi in suspend functions that build a JSON request body, attach
 * the shared session code and return a Result. Every call goes through execute, which turns thrown
 * exceptions other than cancellation into a Result carrying an error code and message, so callers
 * inspect the Result instead of catching. Many methods then replace the data of a failed Result
 * with a fixed default, such as an empty string, an empty list or a new bean. The session code
 * lives in the companion object and is shared by every instance: it is read from UserSessionStore
 * when the companion is initialized and changes only through setSessionCode.
 */
package com.cyvivio.common.remote

import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.main.info.bean.NewsBean
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.user.bean.CheckVersionBean
import com.cyvivio.app.main.user.bean.H5AddressBean
import com.cyvivio.app.main.user.bean.LoginRes
import com.cyvivio.app.main.user.bean.MessageConfigBean
import com.cyvivio.app.main.user.bean.MessageSwitchBean
import com.cyvivio.app.main.user.bean.SubscribeConfigBean
import com.cyvivio.app.main.user.bean.UrlConfigBean
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.app.main.user.bean.ViewModeSettingBean
import com.cyvivio.app.main.user.bean.account
import com.cyvivio.app.main.user.model.Result
import com.cyvivio.app.main.userset.bean.VersionBean
import com.cyvivio.util.H5UrlManager
import com.google.gson.JsonIOException

import java.io.IOException
import java.net.MalformedURLException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

import unnamed.ThemeUtil
import unnamed.UserSessionStore
import unnamed.ViewUtils2

/**
 * Apart from api it holds no state; each request reads the companion sessionCode when its block
 * runs, so a setSessionCode call affects only requests started after it.
 */
class UserAuthRemote constructor(private val api: UserAuthApi) {

    /**
     * Wraps serialized JSON text as a body with the application/json media type; every method here
     * that sends a body passes JSONObject.toString() through it.
     */
    private fun toRequestBody(content: String): RequestBody {
        return content.toRequestBody("application/json".toMediaTypeOrNull())
    }

    /**
     * Runs one API call and turns any thrown exception except cancellation into a Result with a
     * code and the exception message. Cancellation is rethrown so the calling coroutine stops.
     * The catch order matters because the first matching clause wins.
     */
    private suspend fun <T> execute(
            title: String = "",
            function: suspend () -> Result<T>
    ): Result<T> {
        // Example of the mapping: a TimeoutException yields code -102023 with its message, and a
        // failed network read yields 887. MalformedURLException is a subclass of IOException, so
        // its clause must stay above the IOException one or it would be reported as 887.
        try {
            return function()
        } catch (e: TimeoutException) {
            e.printStackTrace()
            val result = Result<T>()
            result.code = -102023
            result.message = e.message
            return result
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            val result = Result<T>()
            result.code = -102021
            result.message = e.message
            return result
        } catch (e: JsonIOException) {
            e.printStackTrace()
            val result = Result<T>()
            result.code = -102024
            result.message = e.message
            return result
        } catch (e: IOException) {
            // Reached by any IOException not matched by the more specific clauses above, giving
            // the generic code 887.
            e.printStackTrace()
            val result = Result<T>()
            result.code = 887
            result.message = e.message
            return result
        } catch (e: CancellationException) {
            // On the JVM, coroutine cancellation throws
            // java.util.concurrent.CancellationException, which extends IllegalStateException.
            // Without this clause ahead of the final Exception clause, cancellation would be
            // swallowed and returned as code 885, and the coroutine would carry on as if the call
            // had simply failed.
            throw e
        } catch (e: UserAuthApi.ApiException) {
            // ApiException already carries a code, which is copied through unchanged; unlike the
            // other branches, no stack trace is printed.
            val result = Result<T>()
            result.code = e.code
            result.message = e.message
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            // Catch-all for any remaining Exception, mapped to 885. Throwables that are not
            // Exceptions still propagate.
            val result = Result<T>()
            result.code = 885
            result.message = e.message
            return result
        }
    }

    //查询软件模式
    suspend fun getSoftwareModes(): Result<List<ViewModeSettingBean>> {
        // Only the session code is sent, and a failed Result is returned without substituting any
        // default data.
        return execute("查询软件模式") {
            api.requestSoftwareMode(sessionCode)
        }
    }

    /**
     * 请求发送验证码
     *
     * @param mobile
     * @param type
     * @return response
     */
    suspend fun sendVerificationCode(mobile: String, type: String): Result<String> {
        val requestData = JSONObject()
        requestData.put("mobile", mobile)
        requestData.put("type", type)

        // The body is serialized inside the block, so its construction runs within execute's try.
        val result: Result<String> = execute {
            val value = requestData.toString()
            val body: RequestBody = this.toRequestBody(value)
            api.sendSmsCode(sessionCode, body)
        }
        // On failure data is replaced with an empty string, so callers read a String rather than
        // whatever the failed Result held.
        if (!result.isSuccess) {
            result.data = ""
        }
        return result
    }

    /**
     * 请求进行消息中心设置
     *
     * @param pupSwitch
     * @return response
     */
    suspend fun setPopSwitch(cusId: Int, pupSwitch: MessageSwitchBean): Result<String> {
        // Builds a nested body: cusId at the top level, with the seven switch flags under
        // popSwitch, copied one by one from the bean.
        val param = JSONObject()
        param.put("cusId", cusId)

        val popSwitch = JSONObject()
        popSwitch.put("info", pupSwitch.info)
        popSwitch.put("live", pupSwitch.live)
        popSwitch.put("plate", pupSwitch.plate)
        popSwitch.put("signal", pupSwitch.signal)
        popSwitch.put("stock", pupSwitch.stock)
        popSwitch.put("system", pupSwitch.system)
        popSwitch.put("warning", pupSwitch.warning)
        param.put("popSwitch", popSwitch)

        // No default data is substituted here, so callers must check isSuccess before reading
        // data.
        return execute("请求设置消息中心设置") {
            val body: RequestBody = this.toRequestBody(param.toString())
            api.setMessageCenterConfig(sessionCode, body)
        }
    }

    /**
     * 请求设置弹窗状态
     *
     * @param uid
     * @param jobId
     * @return response
     */
    suspend fun setPopupState(uid: Int, jobId: String): Result<String> {
        // Sends jobId and uid; as in setPopSwitch, a failed Result is returned unchanged.
        val param = JSONObject()
        param.put("jobId", jobId)
        param.put("uid", uid)
        return execute("请求设置弹窗状态") {
            val body: RequestBody = this.toRequestBody(param.toString())
            api.setMessagePopupState(sessionCode, body)
        }
    }

    /**
     * 请求设置密码
     *
     * @param pwd
     * @param confirmPwd
     * @return response
     */
    suspend fun setPassword(pwd: String, confirmPwd: String): Result<String> {
        // Both values are sent; nothing here compares pwd with confirmPwd.
        val requestData = JSONObject()
        requestData.put("pwd", pwd)
        requestData.put("confirmPwd", confirmPwd)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.settingPwd(sessionCode, body)
        }
        if (!result.isSuccess) {
            result.data = ""
        }
        return result
    }

    /**
     * 请求跳过密码
     *
     * @return response
     */
    suspend fun skipPassword(): Result<String> {
        val result = execute {
            val body: RequestBody = this.toRequestBody("")
            api.skipPwd(sessionCode, body)
        }
        if (!result.isSuccess) {
            result.data = ""
        }
        return result
    }

    //软件模式切换
    suspend fun switchSoftwareMode(modeCode: String): Result<Any> {
        // JSONObject.put returns the same object, so the chain yields a body with the single key
        // modeCode.
        val requestData = JSONObject()
            .put("modeCode", modeCode)
        return execute("软件模式切换") {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.switchSoftwareMode(sessionCode, body)
        }
    }

    /**
     * 请求校验验证码
     *
     * @param mobile
     * @param type
     * @param verificationCode
     * @return response
     */
    suspend fun checkVerificationCode(
            mobile: String, type: String, verificationCode: String,
            device: String
    ): Result<String> {
        val requestData = JSONObject()
        requestData.put("mobile", mobile)
        requestData.put("type", type)
        requestData.put("verificationCode", verificationCode)
        // The device goes into the same body as the code being checked.
        requestData.put("device", device)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.checkVerificationCode(sessionCode, body)
        }
        if (!result.isSuccess) {
            result.data = ""
        }
        return result
    }

    /**
     * 请求获取横幅
     *
     * @param positionId
     * @return response
     */
    suspend fun getBanners(positionId: Int): Result<List<BannerInfo>> {
        // Failure yields an empty ArrayList, so callers can iterate data without a separate
        // failure branch.
        val requestData = JSONObject()
        requestData.put("positionId", positionId)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.getBanner(sessionCode, body)
        }

        if (!result.isSuccess) {
            result.data = ArrayList()
        }
        return result
    }

    /**
     * 审核版本获取
     *
     * @param appMarket
     * @return response
     */
    suspend fun getCheckVersion(sessionCode: String, appMarket: String): Result<List<CheckVersionBean>> {
        // The sessionCode parameter shadows the companion field, so this request uses the code the
        // caller supplies rather than the stored one.
        val requestData = JSONObject()
        requestData.put("appMarket", appMarket)
        return execute("获取审核版本") {
            val body = this.toRequestBody(requestData.toString())
            api.getCheckVersion(sessionCode, body)
        }
    }

    /**
     * 获取h5地址
     *
     * @return response
     */
    suspend fun getH5Address(): Result<H5AddressBean> {
        val result = execute {
            api.getH5StaticAddress(sessionCode)
        }
        if (!result.isSuccess) {
            // The fallback bean has every map field empty, so map lookups on it return null rather
            // than stale entries.
            result.data = H5AddressBean(emptyMap(), emptyMap(), emptyMap(), emptyMap(), "", emptyMap(), emptyMap())
        }
        return result
    }

    /**
     * 请求消息中心设置
     *
     * @return response
     */
    suspend fun getMessageCenterConfig(): Result<MessageConfigBean> {
        // An empty JSONObject serializes to {}, so the body carries no keys and the session code
        // alone accompanies the call.
        val param = JSONObject()
        return execute("请求消息中心设置") {
            val body: RequestBody = this.toRequestBody(param.toString())
            api.getMessageCenterConfig(sessionCode, body)
        }
    }

    /**
     * 请求获取资讯
     *
     * @return response
     */
    suspend fun getNews(
            pageNum: Int,
            categoryId: Int = 50,
            pageSize: Int = 20,
            showContent: Int = 1,
            type: Int = 0
    ): Result<NewsBean> {
        // The defaults request category 50, 20 items per page, showContent 1 and type 0; only
        // pageNum has to be supplied.
        val requestData = JSONObject()
        requestData.put("categoryId", categoryId)
        requestData.put("pageNum", pageNum)
        requestData.put("pageSize", pageSize)
        requestData.put("showContent", showContent)
        requestData.put("type", type)
        // fontType is 1 when ThemeUtil reports language config 6 for the app context, and 0 for
        // any other value. It is evaluated on every call.
        requestData.put("fontType",
                if (ThemeUtil.getLanguageConfig(ViewUtils2.getApp()) == 6) 1 else 0)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.getNews(sessionCode, body)
        }
        if (!result.isSuccess) {
            result.data = NewsBean()
        }
        return result
    }

    suspend fun getPcServerInfo(sessionCode: String): Result<UrlConfigBean> {
        val requestData = JSONObject()
        // The parameter shadows the companion sessionCode, so the caller's code goes both into the
        // body and into the call argument.
        requestData.put("sessionCode", sessionCode)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            // If the API call yields null, a new Result takes its place, so the isSuccess check
            // below still runs on an object and can install the UrlConfigBean default.
            api.getPcServerInfo(sessionCode, body) ?: Result()
        }
        if (!result.isSuccess) {
            result.data = UrlConfigBean()
        }
        return result
    }

    /**
     * 请求获取弹窗广告
     *
     * @return response
     */
    suspend fun getPopupBanner(): Result<List<BannerInfo>> {
        val requestData = JSONObject()
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.getPopupBanner(sessionCode, body)
        }

        if (!result.isSuccess) {
            result.data = ArrayList()
        }
        return result
    }

    /**
     * 获取最新版本
     *
     * @return response
     */
    suspend fun getLastProductVersion(): Result<VersionBean> {
        val requestData = JSONObject()
        // No session code is sent. The product is identified by the fixed key app, the brand from
        // H5UrlManager and the org code from AppConfig, with the language fixed to zh-Hans.
        requestData.put("productKey", "app")
        requestData.put("childProductKey", H5UrlManager.getBrand())
        requestData.put("orgCode", AppConfig.getTertiaryHost())
        requestData.put("language", "zh-Hans")
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.getLastProductVersion(body)
        }
        if (!result.isSuccess) {
            result.data = VersionBean()
        }
        return result
    }

    /**
     * 获取权限列表
     *
     * @param sessionCode
     * @return response
     */
    suspend fun getRightList(sessionCode: String): Result<List<SubscribeConfigBean.FunBean>> {
        // The parameter shadows the companion field, so the caller's code is used in both the body
        // and the call argument.
        val requestData = JSONObject()
        requestData.put("sessionCode", sessionCode)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.getRightList(sessionCode, body)
        }
        if (!result.isSuccess) {
            result.data = ArrayList()
        }
        return result
    }


    /**
     * 获取用户信息
     *
     * @return response
     */
    suspend fun getUserInfo(): Result<LoginRes> {
        // The companion session code is sent twice: once in the JSON body and once as the call
        // argument.
        val requestData = JSONObject()
        requestData.put("sessionCode", sessionCode)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.getUserInfo(sessionCode, body)
        }
        if (!result.isSuccess) {
            // The same placeholder LoginRes, built from a default UserInfoBean, is used by every
            // login-style method here when the request fails.
            result.data = LoginRes(null, "", UserInfoBean(), false)
        }
        return result
    }

    /**
     * 登录
     *
     * @return response
     */
    suspend fun login(
            accountName: String, password: String,
            device: String, orgCode: String
    ): Result<LoginRes> {
        // Password login is marked loginType 1 with registerChannel android. The call takes no
        // session code, so it does not depend on the stored one.
        val requestData = JSONObject()
        requestData.put("account", accountName)
        requestData.put("password", password)
        requestData.put("device", device)
        requestData.put("orgCode", orgCode)
        requestData.put("loginType", 1)
        requestData.put("registerChannel", "android")
        requestData.put("verificationCode", "")
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.login(body)
        }
        if (!result.isSuccess) {
            result.data = LoginRes(null, "", UserInfoBean(), false)
        }
        return result
    }

    /**
     * 手机号登录
     *
     * @return response
     */
    suspend fun mobileLogin(
            mobile: String, verificationCode: String, device: String,
            sour: String, ip: String, sessionCode: String,
            appSourceCode: String, system: String
    ): Result<LoginRes> {
        // SMS login is marked loginType 2 and takes orgCode from AppConfig rather than from a
        // parameter.
        val requestData = JSONObject()
        requestData.put("mobile", mobile)
        requestData.put("device", device)
        requestData.put("orgCode", AppConfig.getTertiaryHost())
        requestData.put("loginType", 2)
        requestData.put("verificationCode", verificationCode)
        requestData.put("registerChannel", "android")
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.mobileLogin(body)
        }
        if (!result.isSuccess) {
            result.data = LoginRes(null, "", UserInfoBean(), false)
        }
        return result
    }

    /**
     * 请求更新头像
     *
     * @param pic
     * @return response
     */
    suspend fun updateHeader(pic: String, nickName: String, sessionCode: String): Result<UserInfoBean> {
        val requestData = JSONObject()
        // The qualified name reads the companion value; the bare name would resolve to this
        // method's own sessionCode parameter.
        requestData.put("sessionCode", UserAuthRemote.sessionCode)
        requestData.put("pic", pic)
        requestData.put("nickName", nickName)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.modifyHeader(UserAuthRemote.sessionCode, body)
        }
        if (!result.isSuccess) {
            result.data = UserInfoBean()
        }
        return result
    }

    /**
     * 请求修改昵称
     *
     * @param nickName
     * @return response
     */
    suspend fun updateNickname(nickName: String, pic: String): Result<UserInfoBean> {
        // The current pic is sent alongside the new nickName, giving the same body shape as
        // updateHeader.
        val requestData = JSONObject()
        requestData.put("pic", pic)
        requestData.put("sessionCode", sessionCode)
        requestData.put("nickName", nickName)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.modifyNickname(sessionCode, body)
        }
        if (!result.isSuccess) {
            result.data = UserInfoBean()
        }
        return result
    }

    /**
     * 修改密码
     *
     * @return response
     */
    suspend fun changePassword(
            mobile: String, pwd: String,
            verificationCode: String
    ): Result<String> {
        // Changing the password needs the mobile number and an SMS verificationCode as well as the
        // new pwd.
        val requestData = JSONObject()
        requestData.put("sessionCode", sessionCode)
        requestData.put("mobile", mobile)
        requestData.put("pwd", pwd)
        requestData.put("verificationCode", verificationCode)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.modifyPwd(sessionCode, body)
        }
        if (!result.isSuccess) {
            result.data = ""
        }
        return result
    }

    /**
     * 注册
     *
     * @return response
     */
    suspend fun register(
            mobile: String, verificationCode: String,
            invitationCode: String, device: String
    ): Result<LoginRes> {
        // Registration sends no session code, and on failure it uses the same placeholder LoginRes
        // as the login methods.
        val requestData = JSONObject()

        requestData.put("mobile", mobile)
        requestData.put("verificationCode", verificationCode)
        requestData.put("invitationCode", invitationCode)
        requestData.put("device", device)
        val result = execute {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.register(body)
        }
        if (!result.isSuccess) {
            result.data = LoginRes(null, "", UserInfoBean(), false)
        }
        return result
    }

    /**
     * 注销帐号
     *
     * @return response
     */
    suspend fun removeAccount(accounts: ArrayList<String>): Result<account> {
        // Accounts are copied into a JSONArray in list order. An empty list sends an empty array,
        // and duplicates are sent as given.
        val requestData = JSONObject()
        val list = JSONArray()
        for (account in accounts) {
            list.put(account)
        }
        requestData.put("accounts", list)
        return execute("注销账号") {
            val body: RequestBody = this.toRequestBody(requestData.toString())
            api.removeAccount(sessionCode, body)
        }
    }

    companion object {
        /**
         * Read fresh by each request. It is assigned from UserSessionStore only once, so a session
         * saved to the store later is not seen until setSessionCode is called.
         */
        private var sessionCode = UserSessionStore.getCurrentSessionCode()

        /**
         * Accepts null and stores it as is; requests issued afterwards pass that value to the API.
         */
        fun setSessionCode(code: String?) {
            sessionCode = code
        }
    }
}
