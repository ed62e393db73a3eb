/*
 * Function object returning the SortServiceLimitUpQueueStockResp class given to its constructor,
 * usable wherever a () -> Class lambda is expected.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.SortServiceLimitUpQueueStockResp

internal class SortServiceLimitUpQueueStockClassProvider(
    private val tClass: Class<SortServiceLimitUpQueueStockResp>
) :
    () -> Class<SortServiceLimitUpQueueStockResp> {
    override fun invoke(): Class<SortServiceLimitUpQueueStockResp> = tClass
}
