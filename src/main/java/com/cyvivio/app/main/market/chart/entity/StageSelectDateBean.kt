/*
 * Exposes a selected point's time, price, maxRise and tier through ViewSelectedRenderProvider. Its
 * nullable fields default to an empty string, NaN or -1.
 */
package com.cyvivio.app.main.market.chart.entity

import com.cyvivio.app.main.market.chart.widget.render.ViewSelectedRenderProvider

data class StageSelectDateBean(
    var time: String? = "",
    var price: Double? = Double.NaN,
    var maxRise: Double? = Double.NaN,
    var code: String? = "",
    var market: Int? = -1,
    var tier: Int = 0
) : ViewSelectedRenderProvider {

    override var renderTier: Int
        get() = tier
        set(value) {
            tier = value
        }

    /**
     * A null time becomes an empty string, so renderDate never yields null.
     */
    override val renderDate: String
        get() = time ?: ""

    override fun getSelectedPrice(): Double? = price

    override fun getSelectedMaxRise(): Double? = maxRise

}
