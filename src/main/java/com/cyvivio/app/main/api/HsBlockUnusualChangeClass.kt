/*
 * Provides the HsBlockUnusualChangeResp class on demand, shaped as a () -> Class function for
 * response callbacks.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.HsBlockUnusualChangeResp

internal object HsBlockUnusualChangeClass : () -> Class<HsBlockUnusualChangeResp> {
    override fun invoke(): Class<HsBlockUnusualChangeResp> {
        return HsBlockUnusualChangeResp::class.java
    }
}
