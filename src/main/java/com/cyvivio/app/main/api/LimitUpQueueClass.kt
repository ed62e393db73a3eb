/*
 * Yields the LimitUpQueueResp class object, matching the () -> Class shape of tClass.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.LimitUpQueueResp

internal object LimitUpQueueClass : () -> Class<LimitUpQueueResp> {
    override fun invoke(): Class<LimitUpQueueResp> {
        return LimitUpQueueResp::class.java
    }
}
