/*
 * Function object returning ProfitEffectResp::class.java each time it is called, with no state.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.ProfitEffectResp

internal object ProfitEffectClass : () -> Class<ProfitEffectResp> {
    override fun invoke(): Class<ProfitEffectResp> {
        return ProfitEffectResp::class.java
    }
}
