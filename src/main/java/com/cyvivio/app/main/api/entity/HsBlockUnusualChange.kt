package com.cyvivio.app.main.api.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field

/****** 盘面，板块异动直播 数据实体
 */
data class HsBlockUnusualChange(
    var id: String? = "",//异动的唯一id
    var block_id: Int? = 0,//板块id
    var tri_time: String? = "",//触发时间
    var block_name: String? = "",//板块名称
    var block_rr: Double? = Double.NaN,//板块涨幅
    var stock_eid: Int? = -1,//市场id
    var stock_mid: Int? = -1,//股票id
    var stock_code: String? = "",//股票代码
    var stock_name: String? = "",//股票名称
    var stock_rr: Double? = Double.NaN,//股票涨幅
    var tri_type: Int? = -1,//触发类型
    var tri_value: Double? = Double.NaN//触发幅度
) : DZBaseBean() {
    /**
     * Unset doubles stay NaN and some ints -1, not 0; test with isNaN(), as NaN never equals
     * itself.
     */
    override fun getBeanFields(): Array<Field> {
        // Own fields only, in unspecified order.
        return HsBlockUnusualChange::class.java.declaredFields
    }
}
