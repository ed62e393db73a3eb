/*
 * Function object that always returns HsBlockLimitUpDownResp::class.java, fitting the tClass
 * parameter of ApiResponseCallback.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.HsBlockLimitUpDownResp

internal object HsBlockLimitUpDownClass : () -> Class<HsBlockLimitUpDownResp> {
    override fun invoke(): Class<HsBlockLimitUpDownResp> {
        return HsBlockLimitUpDownResp::class.java
    }
}
