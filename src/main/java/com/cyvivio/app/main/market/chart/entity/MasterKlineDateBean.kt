/*
 * Supplies a daily-K main-rise point to the chart's selected-view rendering. price and maxRise are
 * returned as stored, so they may be null or NaN. A null time renders as an empty string.
 */
package com.cyvivio.app.main.market.chart.entity

import com.cyvivio.app.main.market.chart.widget.render.ViewSelectedRenderProvider

/**
 * 日K：主升浪
 */
data class MasterKlineDateBean(
    var time: String? = "",
    var price: Double? = Double.NaN,
    var maxRise: Double? = Double.NaN,
    var code: String? = "",
    var market: Int? = -1,
    var tier: Int = 0
) : ViewSelectedRenderProvider {
    override fun getSelectedMaxRise(): Double? {
        return maxRise
    }

    override fun getSelectedPrice(): Double? {
        return price
    }

    override val renderDate: String
        get() = time ?: ""

    /**
     * The setter writes through to tier, which takes part in equals because it is a constructor
     * property.
     */
    override var renderTier: Int
        get() = tier
        set(value) {tier = value}
}
