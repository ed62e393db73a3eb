/*
 * Overrides how the chart library's X-axis renderer draws one tick label, so a formatted value
 * that contains newlines is stacked in several rows under the same x position.
 */
package com.cyvivio.app.widget

import android.graphics.Canvas
import android.graphics.Color
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class MultiLineXAxisRenderer(
    viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    // 按换行拆分标签逐行绘制，第一行浅色，其余行深色
    override fun drawLabel(
        c: Canvas,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF,
        angle: Float
    ) {
        val splitText = formattedLabel.split("\n")
        for (index in splitText.indices) {
            // Rows are one text size apart: with a 30px text size, row 1 sits at y + 30 and row 2
            // at y + 60. A label without a newline becomes a single light row.
            val offset = index * mAxisLabelPaint.textSize
            if (index == 0) {
                mAxisLabelPaint.color = Color.parseColor("#999999")
            } else {
                mAxisLabelPaint.color = Color.parseColor("#212121")
            }

            Utils.drawXAxisValue(c, splitText[index], x, y + offset, mAxisLabelPaint, anchor, angle)
        }
    }
}
