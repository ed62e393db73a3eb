/*
 * Adds a text tooltip contract to a selectable signal render: implementers expose their paints,
 * the lines to draw and the box metrics. SignalRenderDefaults holds shared helpers that
 * implementers call with themselves as the first argument, so sizes come from each layer's own
 * paint and lines.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

interface TextSignalLayer : SelectableSignalRender {
    val textPaint: Paint
    val bgPaint: Paint
    val lines: MutableList<String>
    val boxWidth: Float
    val lineHeight: Float

    object SignalRenderDefaults {
        /**
         * Height of one line from the paint's font metrics; ascent is negative, so descent minus
         * ascent gives the full height.
         */
        fun getLineHeight(layer: TextSignalLayer): Float {
            return layer.textPaint.descent() - layer.textPaint.ascent()
        }

        /**
         * Width of the longest line as measured by textPaint, or 0 when there are no lines.
         */
        fun getMaxTextWidth(layer: TextSignalLayer): Float {
            var max = 0f
            for (line in layer.lines) {
                val width = layer.textPaint.measureText(line)
                if (width > max) {
                    max = width
                }
            }
            return max
        }

        fun isBeyondWidth(layer: TextSignalLayer, x: Float): Boolean {
            return x > layer.boxWidth
        }

        fun getTotalHeight(layer: TextSignalLayer): Float {
            return layer.lineHeight * layer.lines.size
        }

        fun drawText(layer: TextSignalLayer, canvas: Canvas, x: Float, y: Float, text: String) {
            canvas.drawText(text, x, y, layer.textPaint)
        }

        /**
         * The same radius is used for both corner axes.
         */
        fun drawRoundBox(
            layer: TextSignalLayer,
            canvas: Canvas,
            left: Float,
            top: Float,
            right: Float,
            bottom: Float,
            radius: Float
        ) {
            val rect = RectF(left, top, right, bottom)
            canvas.drawRoundRect(rect, radius, radius, layer.bgPaint)
        }
    }
}
