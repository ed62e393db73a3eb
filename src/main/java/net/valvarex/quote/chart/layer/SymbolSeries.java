/*
 * Draws a window of bars, each spanning an item's top and bottom values, with items laid along the
 * layer's height and values along its width. onReset sets the value bounds in offsetX (upper) and
 * offsetY (lower), taking them from a value provider or from the visible items. toY maps values
 * against those bounds, and render draws the items starting at offset, using one of three paints
 * picked by each item's direction. Style flags decide per bar whether that paint fills or only
 * outlines. Touch moves and onScroll shift offset within the list.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 柱状图层：每个数据项画一根从 bottom 到 top 的柱（成交量、指标的柱线）。
 * 数值到纵坐标的换算与 LineChartLayer 相同：offsetX 为上限，offsetY 为下限。
 */
public class SymbolSeries extends ZoomableLayer {

    /**
     * 一根柱：上下两端的数值；涨跌由 top 的正负决定（或由构造时的涨跌幅决定）。
     */
    public static class SymbolItem {
        private final double price;
        private final int index;
        private final float top;
        private final float bottom;
        private final String sizeSpec;
        private final String label;
        /** 涨跌方向：1 涨，-1 跌，0 平 */
        private final int direction;

        public SymbolItem(double price, int index, float top, float bottom, String sizeSpec, String label) {
            this.price = price;
            this.index = index;
            this.top = top;
            this.bottom = bottom;
            this.sizeSpec = sizeSpec;
            this.label = label;
            // The end with the larger magnitude sets the direction, and top wins ties: top 3 with
            // bottom -5 counts as falling.
            float value = Math.abs(top) >= Math.abs(bottom) ? top : bottom;
            this.direction = value > 0 ? 1 : (value < 0 ? -1 : 0);
        }

        /**
         * 分时成交量柱：change 为该点的涨跌（决定颜色），value 为柱高。
         */
        public SymbolItem(float change, float value) {
            // Price is -1 and the bar runs from 0 to value. Its colour follows change, so a
            // negative change with a positive value is still drawn as falling.
            this.price = -1;
            this.index = 0;
            this.top = value;
            this.bottom = 0;
            this.sizeSpec = null;
            this.label = null;
            this.direction = change > 0 ? 1 : (change < 0 ? -1 : 0);
        }

        public double getPrice() {
            return price;
        }

        public int getIndex() {
            return index;
        }

        public float getTop() {
            return top;
        }

        public float getBottom() {
            return bottom;
        }

        /** 柱高 */
        public float getValue() {
            // The result is signed: top 2 with bottom 5 gives -3.
            return top - bottom;
        }

        public String getSizeSpec() {
            return sizeSpec;
        }

        public String getLabel() {
            return label;
        }

        public int getDirection() {
            return direction;
        }
    }

    /**
     * setItems clears and refills this list instead of replacing it; getItems returns the live
     * list.
     */
    private final List<SymbolItem> items = new CopyOnWriteArrayList<>();
    private final Paint risePaint = new Paint();
    private final Paint flatPaint = new Paint();
    private final Paint fallPaint = new Paint();
    private final RectF rect = new RectF();
    private final PointF touchPoint = new PointF();
    private boolean filled = true;
    private boolean hollow = false;
    private boolean rectangle = false;
    private boolean gradientStick = false;
    private boolean strokeEnabled = false;
    /** 间隔填充：柱一律实心，柱间留出与柱同宽的空隙（如“主力流向”） */
    private boolean spaceIntervalFill = false;
    /** 固定柱宽（像素），0 时按每项宽度的 0.6 */
    private float size = 0;
    private float barWidth = 1f;
    protected float itemWidth = 0;

    public SymbolSeries() {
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

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setHollow(boolean hollow) {
        this.hollow = hollow;
    }

    public void setRectangle(boolean rectangle) {
        this.rectangle = rectangle;
    }

    public void setGradientStick(boolean gradientStick) {
        this.gradientStick = gradientStick;
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    public boolean getSpaceIntervalFill() {
        return spaceIntervalFill;
    }

    public void setSpaceIntervalFill(boolean spaceIntervalFill) {
        this.spaceIntervalFill = spaceIntervalFill;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setValues(List<SymbolItem> values) {
        setItems(values);
    }

    public void setItems(List<SymbolItem> values) {
        items.clear();
        if (values != null) {
            items.addAll(values);
        }
    }

    public List<SymbolItem> getItems() {
        return items;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getMaxScroll() {
        return items.size();
    }

    /** 数值对应的纵坐标 */
    protected float toY(float value) {
        float range = offsetX - offsetY;
        // Equal bounds give ratio 0, so every value sits at the lower edge, where MacdLayer
        // centers it instead. With bounds 100 and 0, coordinate width 200 and left padding 10,
        // value 50 maps to 110 and value 100 maps to 10.
        float ratio = range == 0 ? 0 : (value - offsetY) / range;
        return getCoordinateWidth() * (1 - ratio) + paddingLeft;
    }

    private Paint paintOf(SymbolItem item) {
        // The three paints are shared by all bars, so style and stroke width are set again for
        // each item just before it is drawn.
        Paint paint = item.getDirection() > 0 ? risePaint : (item.getDirection() < 0 ? fallPaint : flatPaint);
        // With spaceIntervalFill set, the bar always fills. Otherwise it fills only when filled is
        // set and hollow is not, except that with strokeEnabled a rising bar is outlined unless
        // rectangle is set.
        boolean fill = spaceIntervalFill || (filled && !hollow && !(strokeEnabled && item.getDirection() > 0 && !rectangle));
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        // barWidth shows only on outlined bars, where it is the stroke width; a FILL rectangle
        // ignores it.
        paint.setStrokeWidth(barWidth);
        return paint;
    }

    @Override
    public void render(Canvas canvas) {
        super.render(canvas);
        if (!visible || currentValue <= 0) {
            return;
        }
        try {
            checkSize();
            itemWidth = getContentHeight() / currentValue;
            // With a slot width of 10, bars are 6 wide, or 5 with spaceIntervalFill; a positive
            // size overrides both.
            float width = size > 0 ? size : Math.max(1f, itemWidth * (spaceIntervalFill ? 0.5f : 0.6f));
            for (int i = 0; i < currentValue && i + offset < items.size(); i++) {
                SymbolItem item = items.get(i + offset);
                float center = i * itemWidth + itemWidth / 2 + paddingTop;
                // Larger values map to smaller coordinates, so the larger end becomes the
                // rectangle's top, whichever field holds it.
                float top = toY(Math.max(item.getTop(), item.getBottom()));
                float bottom = toY(Math.min(item.getTop(), item.getBottom()));
                // Spans under one pixel, including top equal to bottom or inverted bounds, are
                // widened to one pixel below top.
                if (bottom - top < 1) {
                    bottom = top + 1;
                }
                rect.set(center - width / 2, top, center + width / 2, bottom);
                canvas.drawRect(rect, paintOf(item));
            }
            drawLayer(canvas);
            updateCoordinates(canvas, offset, currentValue);
        } catch (Exception e) {
            // checkSize throws when the layer has no positive size; drawing for that frame stops
            // and the exception is only printed.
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
        // Caps offset at items.size() - currentValue + getVisibleCount() and then floors it at 0,
        // which wins if that cap is negative.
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
            // Old x minus new x, so dragging left is positive; storing the point again makes each
            // move scroll only by its own delta.
            scrollBy(touchPoint.x - event.getX());
            touchPoint.set(event.getX(), event.getY());
        }
    }

    /**
     * 可见范围内的最大、最小值作为上下限（柱从 0 起画，0 也计入）。
     */
    @Override
    public void onReset() {
        if (touchEnabled) {
            if (valueProvider != null) {
                float[] value = valueProvider.computeValues(offset, currentValue);
                if (value != null && value.length >= 2) {
                    offsetX = value[0];
                    offsetY = value[1];
                }
            } else if (items.size() > offset) {
                float max = 0;
                float min = 0;
                // max and min start at 0. Bars from 2 to 8 give bounds 8 and 0, and an
                // all-negative window gives 0 and its minimum.
                for (int i = offset; i < offset + currentValue && i < items.size(); i++) {
                    SymbolItem item = items.get(i);
                    max = Math.max(max, Math.max(item.getTop(), item.getBottom()));
                    min = Math.min(min, Math.min(item.getTop(), item.getBottom()));
                }
                offsetX = max;
                offsetY = min;
            }
        }
        // The listener is called whether or not the bounds were recomputed.
        if (listener != null) {
            listener.onChanged(offsetX, offsetY);
        }
    }

    /** 供外部按可见范围取值 */
    public List<SymbolItem> getVisibleItems() {
        // Builds a new list on each call, holding at most currentValue items; it is empty when
        // offset is at or past the end.
        List<SymbolItem> out = new ArrayList<>();
        for (int i = offset; i < offset + currentValue && i < items.size(); i++) {
            out.add(items.get(i));
        }
        return out;
    }
}
