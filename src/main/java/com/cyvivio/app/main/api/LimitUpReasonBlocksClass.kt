/*
 * Supplies the LimitUpReasonBlocksResp class through invoke, for any parameter typed as a
 * class-returning function.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.LimitUpReasonBlocksResp

internal object LimitUpReasonBlocksClass : () -> Class<LimitUpReasonBlocksResp> {
    override fun invoke(): Class<LimitUpReasonBlocksResp> {
        return LimitUpReasonBlocksResp::class.java
    }

}
