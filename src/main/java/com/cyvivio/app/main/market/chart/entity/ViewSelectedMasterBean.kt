/*
 * Holds a selected point's render state. copyBean overwrites date, price, maxRise and tier from
 * any ViewSelectedRenderProvider and leaves pointF unchanged.
 */
package com.cyvivio.app.main.market.chart.entity

import android.graphics.PointF

import com.cyvivio.app.main.market.chart.widget.render.RenderItem
import com.cyvivio.app.main.market.chart.widget.render.ViewSelectedRenderProvider

data class ViewSelectedMasterBean(
    var date: String? = "",
    var price: Double? = Double.NaN,
    var maxRise: Double? = Double.NaN,
    var pointF: PointF = PointF(),
    var tier: Int = 0
) : RenderItem {
    /**
     * Changes this bean in place and returns it, so calls can be chained.
     */
    fun copyBean(bean: ViewSelectedRenderProvider): ViewSelectedMasterBean {
        this.date = bean.renderDate
        this.price = bean.getSelectedPrice()
        this.maxRise = bean.getSelectedMaxRise()
        this.tier = bean.renderTier
        return this
    }

    override var renderTier: Int
        get() = tier
        set(value) {
            tier = value
        }

    override val renderDate: String
        get() = date ?: ""
}
