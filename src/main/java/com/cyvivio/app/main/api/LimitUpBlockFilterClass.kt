/*
 * Each call returns the LimitUpBlockFilterResp class; the object itself holds no state.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.LimitUpBlockFilterResp

internal object LimitUpBlockFilterClass : () -> Class<LimitUpBlockFilterResp> {
    override fun invoke(): Class<LimitUpBlockFilterResp> {
        return LimitUpBlockFilterResp::class.java
    }
}
