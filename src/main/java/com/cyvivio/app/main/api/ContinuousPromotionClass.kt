/*
 * Returns the ContinuousPromotionResp class on each call, for use where a response-class supplier
 * function is expected.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.ContinuousPromotionResp

internal object ContinuousPromotionClass : () -> Class<ContinuousPromotionResp> {
    override fun invoke(): Class<ContinuousPromotionResp> {
        return ContinuousPromotionResp::class.java
    }
}
