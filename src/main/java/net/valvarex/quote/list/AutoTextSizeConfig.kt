/*
 * Mutable settings for automatic text sizing, defaulting to enabled.
 */
package net.valvarex.quote.list

class AutoTextSizeConfig(
    var auto: Boolean = true,
    var maxTextSize: Float = 15f,
    var minTextSize: Float = 6f,
    var textLength: Int = 6
)
