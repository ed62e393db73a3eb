/*
 * Draws the series as filled dots instead of a line, reusing the inherited value list, visible
 * window and point mapping. The constructor switches the inherited line paint to fill style so
 * that each drawCircle call gives a solid disc. render sizes each slot from the content height,
 * sets the stroke width, then draws one dot per visible value that is non-empty, maps to a point
 * other than the origin and parses to a non-zero number, and finally draws the overlay.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import unnamed.NumberFormats;

public class DotChartLayer extends LineChartLayer {

    private float dotDivisor = 3.0f;

    public DotChartLayer() {
        linePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The radius scales with slot width: with itemWidth 30 and divisor 3 the dot radius is 10, and
     * a divisor of zero or below falls back to 3 so the division stays valid.
     */
    private float computeDotRadius() {
        float divisor = dotDivisor;
        if (divisor <= 0) {
            divisor = 3.0f;
        }
        return itemWidth / divisor;
    }

    @Override
    public void render(Canvas canvas) {
        try {
            if (visible) {
                checkSize();
                PointF point;
                itemWidth = getContentHeight() / currentValue;
                final int valuesSize = values.size();
                if (fixedStrokeWidth != -1.0f) {
                    linePaint.setStrokeWidth(fixedStrokeWidth);
                } else {
                    linePaint.setStrokeWidth(getScaleFactor(itemWidth));
                }

                // i counts visible slots from the left while index = offset + i picks the value,
                // so the loop stops at whichever comes first, the window end or the list end.
                for (int i = 0; i < currentValue && i < valuesSize; i++) {
                    final int index = offset + i;
                    if (index >= valuesSize) {
                        break;
                    }
                    String value = values.get(index);
                    if (TextUtils.isEmpty(value) || TextUtils.equals(values.get(index), "null")) {
                        continue;
                    }
                    float vf = NumberFormats.parseFloat(value);
                    point = getPointAt(index, i);
                    // A point at the origin is treated as having no position and gets no dot.
                    if (point.x == 0f && point.y == 0f) {
                        continue;
                    }

                    if (vf == 0f) {
                        continue;
                    }

                    canvas.drawCircle(point.x, point.y, computeDotRadius(), linePaint);
                }

                drawOverlay(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
