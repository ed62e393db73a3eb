/*
 * Mutable footer settings for text, icon, colors, padding and visibility, with defaults.
 */
package net.valvarex.widget.recyclerview

import android.graphics.Color

class FooterStyle {

    var text: String? = null
    var imageResId: Int? = null
    var backgroundColor = Color.WHITE
    var textColor = Color.parseColor("#A3A3A3")
    var iconColor = Color.WHITE
    var padding = 0
    var visible = true
}
