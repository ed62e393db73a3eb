/*
 * Singleton function object that returns the TradeDayResp class on each call.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.TradeDayResp

internal object TradeDayClassProvider : () -> Class<TradeDayResp> {
    override fun invoke(): Class<TradeDayResp> = TradeDayResp::class.java

}
