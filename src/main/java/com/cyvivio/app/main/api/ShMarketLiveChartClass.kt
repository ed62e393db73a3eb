/*
 * Singleton whose invoke hands back the ShMarketLiveChartResp class, usable as a class supplier.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.ShMarketLiveChartResp

internal object ShMarketLiveChartClass : () -> Class<ShMarketLiveChartResp> {
    override fun invoke(): Class<ShMarketLiveChartResp> {
        return ShMarketLiveChartResp::class.java
    }
}
