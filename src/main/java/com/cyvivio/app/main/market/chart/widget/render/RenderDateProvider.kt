/*
 * Declares the date string that an item exposes for rendering.
 */
package com.cyvivio.app.main.market.chart.widget.render

interface RenderDateProvider {
    val renderDate: String
}
