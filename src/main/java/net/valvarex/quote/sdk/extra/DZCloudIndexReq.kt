/*
 * Builds a cloud-index request for one stock: getMf returns 108, getSf returns 1, DZCloudIndexResp
 * is named as the reply class, and getBody turns the stock, the index keys, the day offset and the
 * day count into JSON parameters.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZJSONParamsWrapper
import dz.app.quote.DZRequest

import net.valvarex.quote.sdk.Utils

import org.json.JSONArray

open class DZCloudIndexReq(
    url: String,
    reqId: String?,
    @JvmField val stock: DZRequest.DZStockParams,
    @JvmField val indexes: Array<String> = arrayOf(DZCloudIndexResp.VOLUME_RATE),
    @JvmField val lastDay: Int = 0,
    @JvmField val dayCount: Int = 1
) : DZRequest(url, reqId) {

    override fun getMf(): Int {
        return 108
    }

    override fun getSf(): Int {
        return 1
    }

    override fun getRespClass(): String {
        return DZCloudIndexResp::class.java.name
    }

    override fun getBody(): DZJSONParamsWrapper {
        val wrapper = DZJSONParamsWrapper()
        wrapper.put("exchange_id", Utils.getExchangeIdBy(stock.market_id))
        wrapper.put("code", stock.code)
        val jsonArray = JSONArray()
        for (index in indexes) {
            jsonArray.put(index)
        }
        wrapper.put("indexs", jsonArray)
        // A negative lastDay goes out as 0 and a dayCount of 0 or less goes out as 1. For example,
        // lastDay -3 with dayCount 0 is sent as last_day 0 and day_count 1.
        wrapper.put("last_day", if (lastDay >= 0) lastDay else 0)
        wrapper.put("day_count", if (dayCount > 0) dayCount else 1)
        return wrapper
    }
}
