/*
 * Holds a series of string values and draws a fixed label text at the position of each positive
 * value in the visible window, which starts at offset and spans currentValue slots. pointAt places
 * slot i along one axis and maps the value onto the other using offsetX as the top of the range
 * and offsetY as the bottom; onReset recomputes those two bounds from a value provider or from the
 * visible values. Horizontal finger drags and onScroll both move offset, clamped to the list size,
 * and render then draws whatever window offset selects. render calls the parent render first and
 * ends by updating coordinates through drawOverlay.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ChartMath;
import unnamed.NumberFormats;
import unnamed.ViewUtils;

public class LabelChartLayer extends ZoomableLayer {
    /**
     * The copy-on-write list lets render iterate while setValues replaces the contents from
     * another call.
     */
    private final List<String> values = new CopyOnWriteArrayList<>();
    private PointF lastTouch = new PointF();
    Paint paint;
    protected float fixedStrokeWidth = -1f;
    float pointSpacing = 0f;
    private String labelText = "";

    public LabelChartLayer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(getBaseScale());
        paint.setTextSize(ChartMath.textSizeSp(10));
        paint.setColor(Color.DKGRAY);
    }

    /**
     * A positive distance moves the window forward by step and a negative one moves it back only
     * while offset is above zero; zero leaves it unchanged. The result is then clamped: with 100
     * values, currentValue 50 and a visible count of 10 the highest offset is 60, and offset 2
     * moved back by step 5 gives -3, which the lower clamp raises to 0.
     */
    private void adjustScroll(float distance, int step) {
        if (distance > 0) {
            offset += step;
        } else if (distance < 0) {
            if (offset > 0) {
                offset -= step;
            }
        }

        offset = Math.min(offset, values.size() - currentValue + getVisibleCount());
        offset = Math.max(offset, 0);
    }

    /**
     * An index past the end returns the point (0, 0), which every render loop here skips.
     */
    PointF pointAt(int index, int step) {
        PointF point = new PointF();
        if (values.size() - 1 >= index) {
            String prevValue = values.get(index);
            // The position is centred inside its slot: with spacing 20 and step 3 it is 70 plus
            // paddingTop.
            float xPoint = step * pointSpacing + pointSpacing / 2 + paddingTop;
            // offsetX maps to 0 and offsetY to the full coordinate width. Lower values are clamped
            // to that edge, and so are all values when both ends are equal. A non-numeric value
            // throws here.
            float parsed = Float.parseFloat(prevValue);
            float range = offsetX - offsetY;
            float yPoint = range == 0f ? getCoordinateWidth() :
                    (1f - (parsed - offsetY) / range) *
                            getCoordinateWidth();
            if (yPoint >= getCoordinateWidth()) {
                yPoint = getCoordinateWidth();
            }
            point.set(xPoint, yPoint);
        }
        return point;
    }

    @Override
    public void onScroll(float distance, int step) {
        adjustScroll(distance, step);
    }


    /**
     * Returns the live list itself, so changes made by a caller show on the next render.
     */
    public List<String> getValues() {
        return values;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        // While pinching, touch events are ignored so a zoom gesture does not also scroll.
        if (!pinching) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.x = event.getX();
                    lastTouch.y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging the finger toward smaller x gives a positive distance, which moves
                    // the window forward.
                    scrollBy(lastTouch.x - event.getX());
                    lastTouch.x = event.getX();
                    lastTouch.y = event.getY();
                    break;
            }
        }
    }

    void drawOverlay(Canvas canvas) {
        updateCoordinates(canvas, offset, currentValue);
    }


    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setFixedStrokeWidth(float fixedStrokeWidth) {
        this.fixedStrokeWidth = fixedStrokeWidth;
    }

    public void setLabelText(String text) {
        labelText = text;
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }


    /**
     * A null list is ignored and keeps the current values; any other list replaces them
     * completely.
     */
    public void setValues(List<String> v) {
        if (v != null) {
            values.clear();
            values.addAll(v);
        }
    }

    @Override
    public int getMaxScroll() {
        return values.size();
    }

    @Override
    public void render(Canvas canvas) {
        super.render(canvas);
        try {
            if (visible) {
                checkSize();
                PointF point;
                // Slot spacing divides the content height by the visible count, and pointAt reads
                // this field, so it must be set before the loop.
                pointSpacing = getContentHeight() / currentValue;
                final int valuesSize = values.size();
                if (fixedStrokeWidth != -1.0f) {
                    paint.setStrokeWidth(fixedStrokeWidth);
                } else {
                    paint.setStrokeWidth(getScaleFactor(pointSpacing));
                }

                for (int i = 0; i < currentValue && i < valuesSize; i++) {
                    final int index = offset + i;
                    if (index >= valuesSize)
                        break;
                    if (isBlankValue(values.get(index)))
                        continue;
                    point = pointAt(index, i);
                    if (point.x == 0f && point.y == 0f)
                        continue;
                    // The negated comparison skips zero, negative and NaN results alike.
                    if (!(NumberFormats.parseDouble(values.get(index)) > 0.0))
                        continue;

                    float textWidth = paint.measureText(labelText);
                    float textHeight = ViewUtils.textHeight(paint);

                    // The baseline sits a quarter of the text height below the point. If the text
                    // top would then rise above zero, the baseline is moved down to the text
                    // height: with text height 20 and point.y 5 the baseline goes from 10 to 20.
                    float bitmapY = textHeight / 4 + point.y;
                    if (bitmapY < 0 || bitmapY - textHeight < 0) {
                        bitmapY = textHeight;
                    }
                    // A point beyond width puts the baseline exactly at width, which overrides the
                    // earlier adjustment.
                    if (point.y > width) {
                        bitmapY = width;
                    }
                    // Subtracting half the measured width centres the label on the point.
                    canvas.drawText(labelText, point.x - textWidth / 2, bitmapY, paint);

                }
                drawOverlay(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private static boolean isBlankValue(String s) {
        return TextUtils.isEmpty(s) || TextUtils.equals(s, "null");
    }

    @Override
    public void onReset() {
        // The range is recomputed only while touch is enabled; otherwise the existing bounds stay.
        if (touchEnabled) {
            if (valueProvider != null) {
                float[] range = valueProvider.computeValues(offset, currentValue);
                // A null result or one with fewer than two entries keeps the previous bounds.
                if (range != null && range.length >= 2) {
                    offsetX = range[0];
                    offsetY = range[1];
                }
            } else {
                // The first non-empty visible value seeds both ends, and later non-positive values
                // never lower the minimum. Example: 5, 0, 3, 8 gives offsetX 8 and offsetY 3.
                int first = offset;
                while (first < values.size() && first < offset + currentValue
                        && isBlankValue(values.get(first))) {
                    first++;
                }
                // If every value in the window is blank, first reaches the window end and the
                // bounds stay unchanged.
                if (values.size() > first && (first == offset || first < offset + currentValue)) {
                    // A value that is not a number throws NumberFormatException here, and onReset
                    // does not catch it.
                    float min = Float.parseFloat(values.get(first));
                    float max = Float.parseFloat(values.get(first));

                    float value;
                    for (int i = first + 1; i < offset + currentValue && i < values.size(); i++) {
                        if (isBlankValue(values.get(i)))
                            continue;
                        value = Float.parseFloat(values.get(i));
                        if (value < min && value > 0) {
                            min = value;
                        }
                        // Equal values also update max, which has the same effect as a strict
                        // comparison.
                        if (!(max > value)) {
                            max = value;
                        }
                    }
                    offsetX = max;
                    offsetY = min;
                }
            }
        }
    }
}
