/*
 * Carries one signal row with a stock code and market, and exposes its time, tier, price and
 * maxRise through ViewSelectedRenderProvider; as a plain class it has no generated equals,
 * hashCode or copy.
 */
package com.cyvivio.app.main.market.chart.entity

import com.cyvivio.app.main.market.chart.widget.render.ViewSelectedRenderProvider

/**
 * K线精选--卖方策略列表信号
 *
 * 时间 time
 * 价格 price
 * 股票代码 code
 * 市场 market
 * 涨幅 max_rise
 * 阶段 tier
 */
class SmartInvestmentSelectionSignalBean(
    var time: String?="",
    var price: Double? = Double.NaN,
    var maxRise: Double?=Double.NaN,
    var code: String?="",
    var market: Int? = -1,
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
