/*
 * Draws a window of MACD values as bars from a zero line, with items laid along the layer's height
 * and values along its width. onReset fixes the value bounds in offsetX (upper) and offsetY
 * (lower), taking them from a value provider or from the visible items. toY maps values against
 * those bounds, and render draws the items starting at offset, choosing one of three paints by
 * sign. Touch moves and onScroll shift offset within the list.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MACD 柱图层：每个点画一根从 0 到 MACD 值的柱，正值为涨色，负值为跌色。
 * 没有取值器时，上下限以 0 为中心对称（可见范围内的最大绝对值）。
 */
public class MacdLayer extends ZoomableLayer {

    /** 一个 MACD 值 */
    public static class MacdPoint {
        private final float value;

        public MacdPoint(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    /**
     * setItems clears and refills this list instead of replacing it, and getItems returns the live
     * list, so edits made through it reach the next render.
     */
    private final List<MacdPoint> items = new CopyOnWriteArrayList<>();
    private final Paint risePaint = new Paint();
    private final Paint flatPaint = new Paint();
    private final Paint fallPaint = new Paint();
    private final PointF touchPoint = new PointF();
    protected float itemWidth = 0;

    public MacdLayer() {
        setColors(Color.RED, Color.GRAY, Color.GREEN);
    }

    public void setColors(int riseColor, int flatColor, int fallColor) {
        risePaint.setColor(riseColor);
        flatPaint.setColor(flatColor);
        fallPaint.setColor(fallColor);
    }

    public void setAntiAlias(boolean antiAlias) {
        risePaint.setAntiAlias(antiAlias);
        flatPaint.setAntiAlias(antiAlias);
        fallPaint.setAntiAlias(antiAlias);
    }

    public void setItems(List<MacdPoint> points) {
        items.clear();
        if (points != null) {
            items.addAll(points);
        }
    }

    public List<MacdPoint> getItems() {
        return items;
    }

    @Override
    public int getMaxScroll() {
        return items.size();
    }

    /**
     * The upper bound maps to paddingLeft and the lower bound to paddingLeft plus the coordinate
     * width. With bounds 10 and -10, coordinate width 200 and padding 10, value 0 gives 110. Equal
     * bounds put every value at the middle.
     */
    private float toY(float value) {
        float range = offsetX - offsetY;
        float ratio = range == 0 ? 0.5f : (value - offsetY) / range;
        return getCoordinateWidth() * (1 - ratio) + paddingLeft;
    }

    @Override
    public void render(Canvas canvas) {
        super.render(canvas);
        if (!visible || currentValue <= 0) {
            return;
        }
        try {
            checkSize();
            // Each of the currentValue slots gets an equal share of the content height; a bar
            // takes 60% of its slot, but is never narrower than one pixel.
            itemWidth = getContentHeight() / currentValue;
            float half = Math.max(0.5f, itemWidth * 0.3f);
            float zero = toY(0);
            for (int i = 0; i < currentValue && i + offset < items.size(); i++) {
                float value = items.get(i + offset).getValue();
                float center = i * itemWidth + itemWidth / 2 + paddingTop;
                float y = toY(value);
                Paint paint = value > 0 ? risePaint : (value < 0 ? fallPaint : flatPaint);
                // A zero value has y equal to zero, so one pixel is added to keep its bar visible.
                canvas.drawRect(center - half, Math.min(y, zero), center + half, Math.max(y, zero) + (y == zero ? 1 : 0), paint);
            }
            drawLayer(canvas);
            updateCoordinates(canvas, offset, currentValue);
        } catch (Exception e) {
            // checkSize throws when the layer has no positive size; drawing for that frame stops
            // here and the exception is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(float distanceX, int size) {
        if (distanceX > 0) {
            offset += size;
        } else if (distanceX < 0 && offset > 0) {
            offset -= size;
        }
        // Caps offset at items.size() - currentValue + getVisibleCount() and then floors it at 0.
        // The floor wins when that cap is negative.
        offset = Math.max(0, Math.min(items.size() - currentValue + getVisibleCount(), offset));
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        if (pinching) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Old x minus new x, so dragging left gives a positive distance; storing the point
            // again makes each move scroll only by its own delta.
            scrollBy(touchPoint.x - event.getX());
            touchPoint.set(event.getX(), event.getY());
        }
    }

    @Override
    public void onReset() {
        if (touchEnabled) {
            if (valueProvider != null) {
                float[] value = valueProvider.computeValues(offset, currentValue);
                if (value != null && value.length >= 2) {
                    offsetX = value[0];
                    offsetY = value[1];
                }
            } else {
                // The bounds are symmetric around the largest magnitude in view: values 3, -5 and
                // 2 give 5 and -5, and an empty window gives 0 and 0.
                float max = 0;
                for (int i = offset; i < offset + currentValue && i < items.size(); i++) {
                    max = Math.max(max, Math.abs(items.get(i).getValue()));
                }
                offsetX = max;
                offsetY = -max;
            }
        }
        // The listener hears the bounds even when touch is disabled and nothing was recomputed.
        if (listener != null) {
            listener.onChanged(offsetX, offsetY);
        }
    }
}
