/*
 * Answers a web page's host calls: it adds stocks the page sends to the default watchlist group,
 * builds theme, user and token payloads from stored settings and session data, and returns
 * watchlist contents through a callback. Each call reads UserSessionStore, ThemeUtil or
 * OptionalGroupManager directly and keeps no state of its own between calls.
 */
package unnamed

import android.content.Context
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.google.gson.JsonIOException
import net.valvarex.webs.bean.JsConfigBean
import net.valvarex.webs.bean.JsUserInfoBean
import org.json.JSONArray

class JsBridgeImpl : JsHostCallbacks {
    override fun storeValue(context: Context, stocksMsg: String) {
        try {
            // stocksMsg must be a JSON array of objects with an integer market and a string code;
            // if an entry is not an object, optJSONObject returns null and the !! throws, so the
            // catch below drops the whole batch.
            val jArray = JSONArray(stocksMsg)
            val length = jArray.length()
            val baseStocks = arrayListOf<SimpleStock>()
            val defaultGroupId = OptionalGroupManager.service.getDefaultGroupId()
            for (i in 0..<length) {
                val item = jArray.optJSONObject(i)!!
                val marketId = item.optInt("market")
                val code = item.optString("code")
                val baseStock = BaseStock(marketId, code)
                // Only stocks not yet in the default group are collected, so resending a stock
                // that is already there does not add it again.
                if (!OptionalGroupManager.service.isStockInGroup(
                        defaultGroupId,
                        baseStock.marketId,
                        baseStock.code
                    )
                ) {
                    baseStocks += baseStock.simpleStock
                }
                PrintUtils.debugLog.i(javaClass.simpleName, "market=$marketId, code=$code")
            }
            val sessionCode = UserSessionStore.getSessionCode(context)
            val addCallback = AddOptionalCallback(context)
            // addStocks is still called when every stock was filtered out and the list is empty.
            OptionalGroupManager(sessionCode, addCallback).addStocks(defaultGroupId, baseStocks)
        } catch (e: Exception) {
            PrintUtils.errorLog.error(
                JsBridgeImpl::class.java.simpleName,
                "H5通知添加自选失败",
                e
            )
        }
    }

    override fun getConfig(context: Context): JsConfigBean {
        val bean = JsConfigBean()
        val theme = ThemeUtil.getThemeMode(context)
        val color = ThemeUtil.getThemeColor(context)
        val language = ThemeUtil.getChineseLanguageTag(context)
        val fontSize = ThemeUtil.getFontSize(context)
        bean.theme = theme
        bean.language = language
        bean.font_size = fontSize
        bean.raise = color
        return bean
    }

    override fun getAppVersionCode(context: Context): Int {
        return ViewUtils.dpToPx(
            context,
            SizeConfig.sizeFactor.toFloat()
        )
    }

    override fun getUserInfo2(context: Context): JsUserInfoBean {
        val user = UserSessionStore.getUserInfo(context)
        val bean = JsUserInfoBean()
        bean.setLogin(UserSessionStore.isLoggedIn(context))
        bean.setMobile(user.mobile)
        bean.setNickName(user.nickName)
        bean.setOrgCode(AppConfig.getTertiaryHost())
        bean.setSessionCode(UserSessionStore.getCurrentSessionCode())
        bean.setUserId(user.customerId.toString())
        return bean
    }

    /**
     * Serializes a one-entry ordered map {"department": registerChannel} to JSON, and returns an
     * empty string instead of throwing when Gson raises JsonIOException.
     */
    override fun getSessionToken(context: Context): String {
        val tokenMap = linkedMapOf<String, String>()
        val user = UserSessionStore.getUserInfo(context)
        tokenMap["department"] = user.registerChannel
        try {
            return JsonUtil.beanToJson(tokenMap)
        } catch (e: JsonIOException) {
            // serialization failed: fall back to an empty string
        }
        return ""
    }

    override fun registerOptionalListener(callback: (JSONArray) -> Unit) {
        // Each call creates a new manager; syncGroups reports through GetOptionalStockCallback,
        // which hands the page's callback the flattened stock list.
        OptionalGroupManager(
            UserSessionStore.getCurrentSessionCode(),
            GetOptionalStockCallback(callback)
        ).syncGroups()
    }
}
