/*
 * Formats axis values with Float.toString, so 2f shows "2.0".
 */
package com.cyvivio.app.main.market.block.ui

import unnamed.AxisValueFormatter

class PlainValueFormatter : AxisValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toString()
    }
}
