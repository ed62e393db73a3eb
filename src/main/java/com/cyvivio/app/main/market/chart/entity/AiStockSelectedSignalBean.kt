/*
 * Exposes a signal's time and tier to the chart as a RenderItem. A null time renders as an empty
 * string.
 */
package com.cyvivio.app.main.market.chart.entity

import com.cyvivio.app.main.market.chart.widget.render.RenderItem

/**
 * 选股王
 */
data class AiStockSelectedSignalBean(
        var time: String? = "",

        var tier: Int = 0
) : RenderItem {
        override val renderDate: String
                get() = time ?: ""

        /**
         * Writes go straight to tier, so equals and copy see the change.
         */
        override var renderTier: Int
                get() = tier
                set(value) {
                        tier = value
                }
}
