/*
 * Singleton function object that yields the ContinuousPromotionIndexResp class, usable as the
 * tClass supplier of ApiResponseCallback.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.ContinuousPromotionIndexResp

internal object ContinuousPromotionIndexClass : () -> Class<ContinuousPromotionIndexResp> {
    override fun invoke(): Class<ContinuousPromotionIndexResp> {
        return ContinuousPromotionIndexResp::class.java
    }
}
