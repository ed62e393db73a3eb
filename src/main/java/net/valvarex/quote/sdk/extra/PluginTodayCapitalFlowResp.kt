/*
 * Turns a plugin response body into a list of TodayCapitalFlow entities. parseBody reads the
 * body's "array" JSON array and has JsonUtils map each element to the nested
 * PluginTodayCapitalFlow class. It then refills the inherited dataList with each item converted
 * through toTodayCapitalFlow, so dataList is the state that callers read after parsing.
 */
package net.valvarex.quote.sdk.extra

import net.valvarex.quote.sdk.entity.TodayCapitalFlow
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * 插件服务：当日资金流向
 */
class PluginTodayCapitalFlowResp : PluginTResponse<TodayCapitalFlow>() {

    override fun parseBody(body: JSONObject?) {
        // A null body returns before clearing, so any entries from an earlier parse stay in
        // dataList.
        if (body == null) return

        // optJSONArray yields null when "array" is absent or is not an array; what parseList
        // returns then is decided by JsonUtils.
        val rawData = JsonUtils.parseList(body.optJSONArray("array"), PluginTodayCapitalFlow::class.java)
        // Clearing only after parsing means each call replaces rather than appends. If parseList
        // throws, the previous entries remain.
        dataList.clear()

        // Items keep the array's order, and duplicates are kept.
        rawData.forEach {
            dataList.add(it.toTodayCapitalFlow())
        }
    }

    /**
     * One item of the "array" list in the response body; unset values default to NaN.
     */
    data class PluginTodayCapitalFlow(
        val Time: String? = null,
        val big_ex_amount: Double = Double.NaN,
        val big_ex_amount_buy: Double = Double.NaN,
        val big_ex_amount_sell: Double = Double.NaN,
        val big_amount: Double = Double.NaN,
        val big_amount_buy: Double = Double.NaN,
        val big_amount_sell: Double = Double.NaN,
        val mid_amount: Double = Double.NaN,
        val mid_amount_buy: Double = Double.NaN,
        val mid_amount_sell: Double = Double.NaN,
        val small_amount: Double = Double.NaN,
        val small_amount_buy: Double = Double.NaN,
        val small_amount_sell: Double = Double.NaN,
        val all: Double = Double.NaN,
        val big_ex_vol_buy: Double = Double.NaN,
        val big_ex_vol_sell: Double = Double.NaN,
        val big_vol_buy: Double = Double.NaN,
        val big_vol_sell: Double = Double.NaN,
        val mid_vol_buy: Double = Double.NaN,
        val mid_vol_sell: Double = Double.NaN,
        val small_vol_buy: Double = Double.NaN,
        val small_vol_sell: Double = Double.NaN,
        val amount: Double = Double.NaN,
        val vol: Double = Double.NaN,
        val other_amount: Double = Double.NaN,
        val other_vol: Double = Double.NaN,
    ) {
        /**
         * Passes every field by position. Most are Doubles, so TodayCapitalFlow's parameter order
         * must match exactly, because swapping two of them would still compile. NaN defaults pass
         * through unchanged.
         */
        fun toTodayCapitalFlow(): TodayCapitalFlow {
            return TodayCapitalFlow(
                Time,
                big_ex_amount,
                big_ex_amount_buy,
                big_ex_amount_sell,
                big_amount,
                big_amount_buy,
                big_amount_sell,
                mid_amount,
                mid_amount_buy,
                mid_amount_sell,
                small_amount,
                small_amount_buy,
                small_amount_sell,
                all,
                big_ex_vol_buy,
                big_ex_vol_sell,
                big_vol_buy,
                big_vol_sell,
                mid_vol_buy,
                mid_vol_sell,
                small_vol_buy,
                small_vol_sell,
                amount,
                vol,
                other_amount,
                other_vol
            )
        }
    }
}
