package com.cyvivio.util

import android.content.Context
import net.valvarex.toolkit.common.SimpleApplication

/**
 * Chart settings kept in the "chart_prefs" preferences. chartHeight is the chart's height in dp;
 * 0 keeps the layout's own height.
 */
object ChartPrefs {
    private const val FILE = "chart_prefs"
    private const val KEY_CHART_HEIGHT = "chart_height"

    private fun prefs() = SimpleApplication.getApp().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    var chartHeight: Int
        get() = prefs().getInt(KEY_CHART_HEIGHT, 0)
        set(value) {
            prefs().edit().putInt(KEY_CHART_HEIGHT, value).apply()
        }
}
