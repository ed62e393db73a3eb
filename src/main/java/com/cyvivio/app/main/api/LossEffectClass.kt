/*
 * Stateless singleton returning the LossEffectResp class on every invocation.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.LossEffectResp

internal object LossEffectClass : () -> Class<LossEffectResp> {
    override fun invoke(): Class<LossEffectResp> {
        return LossEffectResp::class.java
    }
}
