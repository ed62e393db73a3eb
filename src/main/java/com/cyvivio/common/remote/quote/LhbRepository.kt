/*
 * Builds the JSON request for one stock's dragon-tiger seat funds, posts it through
 * QuoteLHBPluginApi and returns the decoded result or null. fetchLhbFunds assembles the body, and
 * request wraps the API call with a debug log and turns every failure except cancellation into
 * null.
 */
package com.cyvivio.common.remote.quote

import com.cyvivio.common.remote.entity.QuoteLHBPluginResult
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
import retrofit2.HttpException
import unnamed.AppLogger

/**
 * 龙虎榜数据接口
 */
class LhbRepository(
    private val apiService: QuoteLHBPluginApi
) {
    /**
     * Sends the receiver's toString text as an application/json body; a null receiver would be
     * sent as the text null.
     */
    private fun Any?.toRequestBody(): RequestBody =
        toString().toRequestBody("application/json".toMediaTypeOrNull())

    suspend fun fetchLhbFunds(market: Int, code: String): QuoteLHBPluginResult<Any>? {
        // These are the column names the server should return, sent in this order as Fields.
        val fields = JSONArray().put("Time")
            .put("Days")
            .put("OrgBuyCount")
            .put("OrgSellCount")
            .put("OrgBuy")          // 机构买入数
            .put("OrgSell")         // 机构卖出
            .put("XwBuyAmt")        // 席位买入金额
            .put("XwSellAmt")       // 席位卖出金额
            .put("YzBuyAmt")        // 游资买入金额
            .put("YzSellAmt")       // 游资卖出金额
        // ReqType 3022 selects this query, ReqID comes from the fields array's hash code, and Time
        // is fixed at 0.
        val json = JSONObject()
            .put("ReqType", 3022)
            .put("ReqID", fields.hashCode())
            .put("Time", 0)
            .put("Market", market)
            .put("Code", code)
            .put("Fields", fields)
        // A null result means either a handled failure or a null from the API, and callers cannot
        // tell which.
        return request("请求龙虎榜席位资金") {
            apiService.requestLHBFunds(json.toRequestBody())
        }
    }

    /**
     * Logs under the same "QuoteFactorService" tag as QuoteFactorRepository. Every exception from
     * block other than cancellation is printed and yields null; cancellation is rethrown.
     */
    private suspend fun <T : Any> request(desc: String, block: suspend () -> T?): T? {
        try {
            AppLogger.d("QuoteFactorService", "请求接口 $desc")
            return block()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: JsonIOException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of looking like a
            // failed request.
            throw e
        } catch (e: HttpException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
