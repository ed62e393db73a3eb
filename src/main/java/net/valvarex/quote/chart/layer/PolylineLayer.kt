/*
 * Draws a layer's values as straight segments: each value is parsed to a float, values whose
 * parsed float is 0 are skipped, and the remaining points are joined two at a time in linePath,
 * which is then drawn with linePaint.
 */
package net.valvarex.quote.chart.layer

import android.graphics.Canvas
import unnamed.NumberUtils

/**
 * 渲染多值图表
 */
class PolylineLayer : LineChartLayer() {

    override fun drawSeries(canvas: Canvas?) {
        var line = true;

        values.forEachIndexed { index, value ->
            val offsetIndex = offset - index;
            // Both branches yield index - offset; for offset 3 and index 1, offsetIndex is 2 and
            // mathIndex is -2.
            val mathIndex = if(index>=offset) index-offset else -offsetIndex
            val point = getPointAt(index, mathIndex);
            val intValue = NumberUtils.parseFloat(value)
            if(intValue != 0f){
                // The flag alternates, so nonzero points at indexes 0, 1, 2 and 3 give segments
                // 0-1 and 2-3, with no segment between 1 and 2.
                if (line) {
                    linePath.moveTo(point.x, point.y)
                    line = false;
                }
                else {
                    linePath.lineTo(point.x, point.y)
                    line = true;
                }
            }
        }

        //绘制线
        canvas?.drawPath(linePath,linePaint)
    }
}
