/*
 * Contract for anything that draws itself onto a supplied Android Canvas.
 */
package net.valvarex.quote.chart.layer

import android.graphics.Canvas

interface CanvasRender {
        fun render(canvas: Canvas)
}
