/*
 * Supplies the CoreHotspotResp class through a no-argument function, such as ApiResponseCallback's
 * tClass.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.CoreHotspotResp

internal object CoreHotspotClass : () -> Class<CoreHotspotResp> {
    override fun invoke(): Class<CoreHotspotResp> {
        return CoreHotspotResp::class.java
    }
}
