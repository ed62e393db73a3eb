/*
 * Declares a mutable integer tier held by each rendered item.
 */
package com.cyvivio.app.main.market.chart.widget.render

interface RenderTierHolder {
    var renderTier: Int
}
