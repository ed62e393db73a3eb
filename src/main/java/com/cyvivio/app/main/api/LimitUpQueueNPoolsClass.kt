/*
 * Returns the LimitUpQueueNPoolsResp class from a stateless singleton, usable as a response-class
 * supplier.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.LimitUpQueueNPoolsResp

internal object LimitUpQueueNPoolsClass : () -> Class<LimitUpQueueNPoolsResp> {
    override fun invoke(): Class<LimitUpQueueNPoolsResp> {
        return LimitUpQueueNPoolsResp::class.java
    }
}
