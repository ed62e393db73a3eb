/*
 * Parses the loss effect reply into exactly one LossEffect. It first maps the whole object with
 * JsonUtils.jsonToBean. If that throws, it reads each field by hand, rebuilds every LossStock from
 * the "data" array, and logs what it read.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LossEffect
import com.cyvivio.app.main.api.entity.LossStock
import org.json.JSONArray
import org.json.JSONObject
import unnamed.JsonUtils
import unnamed.PrintUtils

class LossEffectResp: DhResponse<LossEffect>() {

    override fun parseBody(response: JSONObject?) {
        response?.run {
            dataList.clear()
            /**
             * 先整体解析, 失败时再逐个字段手动解析
             */
            var effect = LossEffect()

            var tradeDay = 0L //	number 	交易日
            var fallROver5pC = 0 //	number 	跌幅超5%家数
            var limDownBrokenC = 0 //	number 	跌停开板
            var limDownCount = 0 //	数字	封跌停家数
            var data : JSONArray? = null

            effect = try {
                JsonUtils.jsonToBean(this.toString(), LossEffect::class.java)
            }catch (e: Exception){
                // optLong and optInt without a default give 0 for missing keys, so a sparse reply
                // still yields a LossEffect.
                tradeDay = optLong("trade_day")
                fallROver5pC = optInt("fall_r_over_5p_c")
                limDownBrokenC = optInt("lim_down_broken_c")
                limDownCount = optInt("lim_down_count")
                data = optJSONArray("data")
                var list = arrayListOf<LossStock>()
                // A missing "data" array gives a size of 0 and so an empty list.
                val dataSize = data?.length() ?: 0
                for (i in 0 until dataSize) {
                    val lossStock = LossStock()
                    val dt = data?.getJSONObject(i)
                    lossStock.exchange_id = dt?.optInt("exchange_id")
                    lossStock.market_id = dt?.optInt("market_id")
                    lossStock.code = dt?.optString("code")
                    lossStock.name = dt?.optString("name")
                    // A missing price_rise_rate comes back from optDouble as NaN, not 0.
                    lossStock.price_rise_rate = dt?.optDouble("price_rise_rate")
                    lossStock.is_credit = dt?.optInt("is_credit")
                    // fall_label_type may arrive as a boolean or an int. An absent key or a
                    // boolean goes to fall_label_type, and an Int goes to fall_label_type1. A JSON
                    // null, a string or a value parsed as Long sets neither.
                    val value = dt?.opt("fall_label_type")
                    when (value) {
                        null, is Boolean -> lossStock.fall_label_type = value as Boolean?
                        is Int -> lossStock.fall_label_type1 = value
                    }
                    list.add(lossStock)
                }
                val lossEffect = LossEffect()
                lossEffect.trade_day = tradeDay
                lossEffect.fall_r_over_5p_c = fallROver5pC
                lossEffect.lim_down_broken_c = limDownBrokenC
                lossEffect.lim_down_count = limDownCount
                lossEffect.data = list
                // The log prints the raw data array, not the rebuilt list.
                PrintUtils.errorLog.e("LossEffectResp", "tradeDay $tradeDay fallROver5pC $fallROver5pC limDownBrokenC $limDownBrokenC limDownCount$limDownCount data $data")
                lossEffect
            }
            // Whichever path ran, exactly one entry is added.
            dataList.add(effect)
        }
    }
}
