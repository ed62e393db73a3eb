/*
 * A stateless singleton whose every invocation returns the EmotionIndexResp class object.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.EmotionIndexResp

internal object EmotionIndexClass : () -> Class<EmotionIndexResp> {
    override fun invoke(): Class<EmotionIndexResp> {
        return EmotionIndexResp::class.java
    }
}
