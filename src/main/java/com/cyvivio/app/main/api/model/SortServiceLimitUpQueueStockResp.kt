/*
 * Ties the generic sort-service response to LimitUpQueueStock rows; createBean returns a new,
 * empty instance on each call.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.LimitUpQueueStock

/**
 * 排序服务返回的涨停梯队股票行。
 */
class SortServiceLimitUpQueueStockResp : SortServiceResp<LimitUpQueueStock>() {
    override fun createBean(): LimitUpQueueStock = LimitUpQueueStock()
}
