/*
 * Data bean holding a stock's market, code, date and depth value.
 */
package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field

data class PromotionData constructor(
        var market: Int = 0,//股票市场ID
        var code: String = "",//股票代码
        val date: String = "",//日期
        val lim_up_top_depth: Int? = 0//	最高连板数
) : DZBaseBean() {

    /**
     * Lists this class's own declared fields only, excluding inherited ones.
     */
    override fun getBeanFields(): Array<Field> = PromotionData::class.java.declaredFields
}
