/*
 * Builds JSON bodies for three quote-factor queries and posts each through QuoteFactorApi: auction
 * volume for one stock, and historical or real-time factors for a set of markets. Date strings are
 * sent as numbers. Every call goes through request, which logs the call and maps any failure
 * except cancellation to null.
 */
package com.cyvivio.common.remote.quote

import com.google.gson.JsonIOException
import java.io.IOException
import java.net.MalformedURLException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.Utils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import unnamed.AppLogger

class QuoteFactorRepository(
    private val apiService: QuoteFactorApi
) {

    /**
     * Sends the receiver's toString text as an application/json body.
     */
    private fun Any?.toRequestBody(): RequestBody {
        return toString().toRequestBody("application/json".toMediaTypeOrNull())
    }

    suspend fun fetchBiddingVolume(stock: SimpleStock, beginDate: String, endDate: String): Any? {
        val json = JSONObject()
        val symbol = JSONObject()
        val fields = JSONArray()
        // The symbol object pairs the exchange id looked up from the stock's marketId (eid) with
        // its code (c).
        symbol.put("eid", Utils.getExchangeIdBy(stock.marketId)).put("c", stock.code)
        fields.put("竞价成交量")
        // beginDate and endDate must parse as Long; text such as "abc" throws
        // NumberFormatException here, before request is entered.
        json.put("symbol", symbol).put("fields", fields).put("begin_date", beginDate.toLong()).put("end_date", endDate.toLong())

        return request("请求竞价成交量数据") {
            apiService.requestBiddingVolumeData(json.toRequestBody())
        }
    }

    suspend fun fetchMarketFactorHistory(markets: IntArray, fields: Set<String>, beginDate: String, endDate: String): Any? {
        val json = JSONObject()
        // The IntArray is copied element by element, so markets [1, 2] is sent as [1,2]; the Set
        // is sent in its iteration order.
        val marketArray = JSONArray(markets)
        val fieldArray = JSONArray(fields)
        json.put("markets", marketArray).put("fields", fieldArray).put("begin_date", beginDate.toLong()).put("end_date", endDate.toLong())
        return request("请求市场因子-历史") {
            apiService.requestMarketFactorHisData(json.toRequestBody())
        }
    }

    /**
     * This is the same body as the history query without the date range, so no string parsing can
     * fail here.
     */
    suspend fun fetchMarketFactorRealtime(markets: IntArray, fields: Set<String>): Any? {
        val json = JSONObject()
        val marketArray = JSONArray(markets)
        val fieldArray = JSONArray(fields)
        json.put("markets", marketArray).put("fields", fieldArray)
        return request("请求市场因子-实时") {
            apiService.requestMarketFactorRtData(json.toRequestBody())
        }
    }

    /**
     * Any exception thrown inside block, except cancellation, is printed and turned into null.
     * Exceptions raised while building the body happen outside and still propagate.
     */
    private suspend fun <T : Any> request(desc: String, block: suspend () -> T?): T? {
        try {
            AppLogger.d("QuoteFactorService",  "请求接口 $desc")
            // A null from block is passed through unchanged, so null does not always mean an
            // exception.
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
            // Rethrown so coroutine cancellation reaches the caller instead of becoming null.
            throw e
        } catch (e: HttpException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


}
