/*
 * Exposes nullable price and max-rise values for a selected item.
 */
package com.cyvivio.app.main.market.chart.widget.render

interface SelectedValueProvider {
    fun getSelectedPrice(): Double?
    fun getSelectedMaxRise(): Double?
}
