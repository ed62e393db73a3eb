/*
 * Returns the LimitUpReasonStocksResp class each time it is invoked, without arguments or state.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.LimitUpReasonStocksResp

internal object LimitUpReasonStocksClass : () -> Class<LimitUpReasonStocksResp> {
    override fun invoke(): Class<LimitUpReasonStocksResp> {
        return LimitUpReasonStocksResp::class.java
    }
}
