package com.cyvivio.app.widget

import android.graphics.Canvas
import android.graphics.Color
import com.github.mikephil.charting.components.XAxis
import unnamed.ci0
import unnamed.ni0
import unnamed.pi0
import unnamed.ri0
import unnamed.si0

class MultiLineXAxisRenderer(
    viewPortHandler: si0, xAxis: XAxis, trans: pi0
) : ci0(viewPortHandler, xAxis, trans) {

    // 按换行拆分标签逐行绘制，第一行浅色，其余行深色
    override fun f(
        c: Canvas,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: ni0,
        angle: Float
    ) {
        val splitText = formattedLabel.split("\n")
        for (index in splitText.indices) {
            // Each line is shifted down by one text size from the anchor. For example, with
            // textSize 30 the second line is drawn at y + 30.
            val offset = index * e.textSize
            if (index == 0) {
                e.color = Color.parseColor("#999999")
            } else {
                e.color = Color.parseColor("#212121")
            }

            // The paint keeps the last line's colour after this call.
            ri0.g(c, splitText[index], x, y + offset, e, anchor, angle)
        }
    }
}
