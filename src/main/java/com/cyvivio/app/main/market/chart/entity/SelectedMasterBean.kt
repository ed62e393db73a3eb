/*
 * Carries one signal row from JSON, mapping the max_rise key onto maxRise, and exposes it as a
 * ViewSelectedRenderProvider so rendering code reads date, tier, price and rise through one
 * interface.
 */
package com.cyvivio.app.main.market.chart.entity

import com.cyvivio.app.main.market.chart.widget.render.ViewSelectedRenderProvider
import com.google.gson.annotations.SerializedName

/**
 * K线精选--精选大师列表信号
 *
 * 时间 time
 * 价格 price
 * 涨幅 max_rise
 * 阶段 tier
 */
data class SelectedMasterBean(
    var time: String?="",
    var price: Double? = Double.NaN,
    @SerializedName("max_rise")
    var maxRise: Double?=Double.NaN,
    var tier: Int = 0
) : ViewSelectedRenderProvider {
    /**
     * A null time reads as an empty string.
     */
    override val renderDate: String
        get() = time ?: ""

    override var renderTier: Int
        get() = tier
        set(value) {
            tier = value
        }

    override fun getSelectedMaxRise(): Double? {
        return maxRise
    }

    override fun getSelectedPrice(): Double? {
        return price
    }
}
