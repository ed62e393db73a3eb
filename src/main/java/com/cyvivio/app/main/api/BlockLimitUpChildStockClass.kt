/*
 * Returns the BlockLimitUpChildStockResp class as a function object, matching the tClass parameter
 * of ApiResponseCallback.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.BlockLimitUpChildStockResp

internal object BlockLimitUpChildStockClass : () -> Class<BlockLimitUpChildStockResp> {
    override fun invoke(): Class<BlockLimitUpChildStockResp> {
        return BlockLimitUpChildStockResp::class.java
    }
}
