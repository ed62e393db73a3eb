/*
 * Stateless singleton usable as a () -> Class lambda; invoking it yields the
 * YesterdayContinuousPromotionPoolResp class.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.YesterdayContinuousPromotionPoolResp

internal object YesterdayContinuousPromotionPoolClassProvider :
    () -> Class<YesterdayContinuousPromotionPoolResp> {
    override fun invoke(): Class<YesterdayContinuousPromotionPoolResp> =
        YesterdayContinuousPromotionPoolResp::class.java

}
