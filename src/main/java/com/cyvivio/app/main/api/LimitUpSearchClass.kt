/*
 * Supplies the LimitUpSearchResp class as a no-argument function object for response callbacks.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.LimitUpSearchResp

internal object LimitUpSearchClass : () -> Class<LimitUpSearchResp> {
    override fun invoke(): Class<LimitUpSearchResp> {
        return LimitUpSearchResp::class.java
    }
}
