/*
 * Singleton supplier of the HsLimitDownResp class, invoked with no arguments and holding no state.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.HsLimitDownResp

internal object HsLimitDownClass : () -> Class<HsLimitDownResp> {
    override fun invoke(): Class<HsLimitDownResp> {
        return HsLimitDownResp::class.java
    }
}
