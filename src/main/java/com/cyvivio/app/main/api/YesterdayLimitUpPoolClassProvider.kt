/*
 * Stateless singleton function object whose invoke returns the YesterdayLimitUpPoolResp class.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.YesterdayLimitUpPoolResp

internal object YesterdayLimitUpPoolClassProvider : () -> Class<YesterdayLimitUpPoolResp> {
    override fun invoke(): Class<YesterdayLimitUpPoolResp> = YesterdayLimitUpPoolResp::class.java

}
