/*
 * Yields the MarketAmountResp class, in the function form that ApiResponseCallback's tClass takes.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.MarketAmountResp

internal object MarketAmountClass : () -> Class<MarketAmountResp> {
    override fun invoke(): Class<MarketAmountResp> {
        return MarketAmountResp::class.java
    }
}
