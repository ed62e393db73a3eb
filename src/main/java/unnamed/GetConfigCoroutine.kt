/*
 * After login, this uses the session code to fetch the server list and the rights list, giving
 * each up to three attempts. It applies the server addresses to AppConfig, stores the rights in
 * the subscribe cache, then fetches user info, saves the session and connects the WebSocket. Saved
 * rights and server settings are persisted last. The finally block always loads and syncs the
 * optional groups, and a null userInfo returns before anything runs.
 */
package unnamed

import android.text.TextUtils
import com.cyvivio.app.base.AppConfig as BaseAppConfig
import com.cyvivio.app.main.api.ApiResponsibility
import com.cyvivio.app.main.api.GlobalConnectionStateAdapter
import com.cyvivio.app.main.api.NotificationWebSocketManager
import com.cyvivio.app.main.market.quotation.MarketCache
import com.cyvivio.app.main.user.bean.SubscribeConfigBean
import com.cyvivio.app.main.user.bean.UrlConfigBean
import com.cyvivio.app.main.user.bean.UserInfoBean
import com.cyvivio.common.remote.UserAuthRemote
import com.cyvivio.common.remote.entity.HttpStatus
import com.cyvivio.util.AppConfig

/**
 * 获取相关网络配置，存储用户登录后的相关信息
 */
public suspend fun LoginViewModel.getConfig(userInfo: UserInfoBean?) {
    if (userInfo == null) return
    val application = ViewUtils2.getApp()
    val strUserId = userInfo.id.toString()
    val sessionCode = userInfo.sessionCode ?: ""
    PrintUtils.e(
        "LoginViewModel",
        "getConfig(" + strUserId + ", " + sessionCode + ")==>>account=" + userInfo.account
    )
    // The session code is set here so it is in place before any repository request below.
    UserAuthRemote.setSessionCode(sessionCode)

    //获取pc版的server
    var pcServerInfo = 2
    var urlConfig: UrlConfigBean? = null
    do {
        val pcInfoRes = repository.getPcServerInfo(sessionCode)
        if (pcInfoRes.isSuccess) {
            urlConfig = pcInfoRes.data
            for (bean in pcInfoRes.data!!.sers) {
                bean ?: continue
                // Type 34 builds a ws URL on serverPort and type 35 an http URL on httpPort. Type
                // 36 sets both the stats ws URL and the base http URL on serverPort, and type 512
                // stores only the ip. Other types are ignored.
                when (bean.serverType) {
                    34 -> {  //插件服务器
                        val pluginUrl = "ws://" + bean.ip + ":" + bean.serverPort
                        PrintUtils.e("LoginViewModel", "getConfig(quotePlugInServer==>>$pluginUrl)")
                        AppConfig.updatePluginUrl(pluginUrl)
                    }

                    35 -> {
                        val reportPlug = "http://" + bean.ip + ":" + bean.httpPort
                        PrintUtils.e("LoginViewModel", "getConfig(lhbPlugInServer==>>$reportPlug)")
                        AppConfig.reportPluginUrl(reportPlug)
                    }

                    36 -> {
                        val wsUrl = "ws://" + bean.ip + ":" + bean.serverPort
                        AppConfig.statsUrl = wsUrl
                        val baseUrl = "http://" + bean.ip + ":" + bean.serverPort
                        AppConfig.appBaseUrl = baseUrl
                        PrintUtils.e("LoginViewModel", bean.toString())
                    }

                    512 -> {
                        AppConfig.extraUrl = bean.ip
                    }
                }
            }

            //服务器分组
            ApiResponsibility.connect(
                com.cyvivio.app.base.ServerPathConfig.getCppLimitUpDownServerPath(),
                GlobalConnectionStateAdapter, null
            )

            //H5地址对象
            val h5Response = repository.getH5Address()
            if (h5Response.isSuccess) {
                AppConfig.h5Address = h5Response.data
            }
            // This reads the data even if the response was not a success, so infoServer can be
            // applied when h5Address was not set.
            val h5Data = h5Response.data
            if (h5Data != null) {
                val infoServer = h5Data.infoServer
                PrintUtils.e("LoginViewModel", "getConfig(infoServer==>>$infoServer)")

                //设置忽略地址
                AppConfig.ignoreServerUrl(infoServer)
            }

            //处理行情服务
            for (sb in pcInfoRes.data!!.sers) {
                sb ?: continue
                // Each type-1 server is probed over http. Every unavailable one posts status 10086
                // to the login status, and the loop goes on.
                if (sb.serverType == 1) {
                    val quotePlugInServer = "http://" + sb.ip + ":" + sb.httpPort
                    if (!isQuoteAvailable(quotePlugInServer)) getLoginStatus().postValue(HttpStatus(10086, ""))
                }
            }
            break
        } else if (--pcServerInfo < 0) {
            break
        }
    } while (true)

    //服务器权限
    var requestRight = 2
    var scBean: SubscribeConfigBean? = null
    do {
        val response = repository.getRightList(sessionCode)
        if (response.isSuccess) {
            //服务权限
            scBean = SubscribeConfigBean().apply {
                setFun(response.data)
            }

            //先清除老数据
            UserSessionStore.getSubscribeCache().clear()
            UserSessionStore.getSubscribeCache().put(scBean)
            UserSessionStore.getSubscribeCache().saveToFile(application, strUserId)
            break
        }

        //如果三次都失败了，清理缓存数据
        if (requestRight == 0) {
            UserSessionStore.getSubscribeCache().clear()
        }

        --requestRight
    } while (requestRight >= 0)

    try {
        // A failure here is caught locally and gives null, so the saving of rights and servers
        // below still runs.
        val result2 = try {
            repository.getUserInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        //用户账户信息用户信息存储
        //用户信息更改
        result2?.data?.customerInfo?.also {
            // The password and session code from the login info are copied onto the fetched info
            // before it is saved.
            it.pwd = userInfo.pwd
            it.sessionCode = userInfo.sessionCode ?: ""
            //存入保存用户信息变量
            UserSessionStore.saveLoginSession(application, it)
            // 保存 customerId
            UserSessionStore.saveCustomerId(application, userInfo.id)
            // 连接 WebSocket 推送
            val wsUrl = AppConfig.webSocketUrl + "/" + strUserId
            NotificationWebSocketManager.connect(wsUrl)
        }

        //用户服务权限
        scBean?.also {
            UserSessionStore.saveSubscribeConfig(application, it)
            PrintUtils.i("Subscribe", "写入APP权限信息完成1")
        }

        //服务器、市场配置
        urlConfig?.also { config ->
            for (sb in config.sers) {
                // Each server takes the list-level flag and has its error mark reset before the
                // list is saved.
                sb.flag = config.flag
                sb.isErrServer = false
            }
            //市场配置
            MarketCache.updateMarketLists(config.bms, config.ums)
            UserSessionStore.saveServerList(application, config.sers)
            //保存服务器市场列表数据
            UserSessionStore.saveMarketConfig(application, config.responseString)
            PrintUtils.i("Subscribe", "写入APP服务器、市场信息完成")
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // If the user id string is empty, the account is used as the cache key, and a null account
        // becomes "".
        val getAccount = if (TextUtils.isEmpty(strUserId)) userInfo.account else strUserId
        OptionalGroupManager.emptyParams.loadCache(
            application,
            getAccount ?: ""
        )

        //存储自选股分组数据
        OptionalGroupManager(sessionCode, null).syncGroups()
    }
}
