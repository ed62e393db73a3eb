/*
 * Ties the generic sort-service response to LimitUpPool rows by returning a new, empty LimitUpPool
 * from createBean.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LimitUpPool

/**
 * 排序服务返回的涨停池行。
 */
class SortServiceLimitUpPoolResp : SortServiceResp<LimitUpPool>() {
    override fun createBean(): LimitUpPool = LimitUpPool()
}
