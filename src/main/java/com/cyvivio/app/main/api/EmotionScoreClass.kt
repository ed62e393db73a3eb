/*
 * Returns the EmotionScoreResp class, letting callers pass it as a lazy class supplier.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.EmotionScoreResp

internal object EmotionScoreClass : () -> Class<EmotionScoreResp> {
    override fun invoke(): Class<EmotionScoreResp> {
        return EmotionScoreResp::class.java
    }
}
