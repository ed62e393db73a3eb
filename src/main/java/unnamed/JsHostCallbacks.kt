/*
 * Declares host-app data and actions that H5 command handlers call, most of them taking a Context.
 * registerOptionalListener instead takes a callback that receives a JSONArray, as
 * JsOptionalStockHandler uses.
 */
package unnamed

import android.content.Context
import net.valvarex.webs.bean.JsConfigBean
import net.valvarex.webs.bean.JsUserInfoBean
import org.json.JSONArray

/**
 * 给H5调用的回调函数
 */
interface JsHostCallbacks {

    /**
     * 获取App 版本号
     */
    fun getAppVersionCode(context: Context): Int

    fun getConfig(context: Context): JsConfigBean

    fun getUserInfo2(context: Context): JsUserInfoBean


    fun getSessionToken(context: Context): String

    fun storeValue(context: Context, value: String)

    /**
     * 注册：监听getOptionalStock
     */
    fun registerOptionalListener(callBack: (JSONArray) -> Unit)
}
