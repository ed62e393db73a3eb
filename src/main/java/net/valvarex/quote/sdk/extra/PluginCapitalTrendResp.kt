/*
 * Turns a capital-flow response into CapitalTrend items: parseBody reads each element of the
 * body's "array" into a PluginCapitalTrend bean and converts it with toCapitalTrend.
 */
package net.valvarex.quote.sdk.extra

import dz.app.quote.DZBaseBean
import net.valvarex.quote.sdk.entity.CapitalTrend
import org.json.JSONObject
import unnamed.JsonUtils

class PluginCapitalTrendResp : PluginTResponse<CapitalTrend>() {
    override fun parseBody(body: JSONObject?) {
        // A null body leaves dataList untouched, so any earlier results stay, while a present body
        // always clears it before refilling.
        body?.let {
            dataList.clear()
            JsonUtils.parseList(it.optJSONArray("array"), PluginCapitalTrend::class.java).forEach {
                dataList.add(it.toCapitalTrend())
            }
        }
    }

    class PluginCapitalTrend : DZBaseBean() {
        var time: String? = ""
        var buy_amount: Double? = Double.NaN
        var sell_amount: Double? = Double.NaN
        var net_amount: Double? = Double.NaN
        var transaction_amount: Double? = Double.NaN
            fun toCapitalTrend() = CapitalTrend(time, buy_amount, sell_amount, net_amount, transaction_amount)
    }
}
