/*
 * Data bean for one stock's exchange, market, code, name, rise rate, limit state and tag, with
 * every field nullable.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field

data class PromotionStock constructor(
        val exchange_id: Int? = -1,//	股票交易所ID
        val market_id: Int? = -1,//	股票市场ID
        val code: String? = "",//	股票代码
        val name: String? = "",//	股票名称
        val price_rise_rate: Double? = Double.NaN,//	涨跌幅
        val lim_up_state_show: Int? = 0,//	个股涨跌停状态
        val cm_tag: String? = ""//	股票冷暖
) : DZBaseBean() {
    /**
     * Returns only fields declared here; inherited fields are excluded.
     */
    override fun getBeanFields(): Array<Field> = PromotionStock::class.java.declaredFields
}
