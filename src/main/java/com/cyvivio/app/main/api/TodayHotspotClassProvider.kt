/*
 * Singleton function object that returns the TodayHotspotResp class every time it is invoked.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.TodayHotspotResp

internal object TodayHotspotClassProvider : () -> Class<TodayHotspotResp> {
    override fun invoke(): Class<TodayHotspotResp> = TodayHotspotResp::class.java

}
