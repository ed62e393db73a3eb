/*
 * Supplies the RelatedBlockResp class lazily through a parameterless invoke on a singleton.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.RelatedBlockResp

internal object RelatedBlockClass : () -> Class<RelatedBlockResp> {
    override fun invoke(): Class<RelatedBlockResp> {
        return RelatedBlockResp::class.java
    }
}
