/*
 * Singleton function whose invoke returns the LimitUpReasonMarketsResp class, fitting
 * ApiResponseCallback's tClass supplier parameter.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.LimitUpReasonMarketsResp

internal object LimitUpReasonMarketsClass : () -> Class<LimitUpReasonMarketsResp> {
    override fun invoke(): Class<LimitUpReasonMarketsResp> {
        return LimitUpReasonMarketsResp::class.java
    }

}
