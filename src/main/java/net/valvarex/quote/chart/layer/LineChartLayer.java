/*
 * Draws values, a list of number strings, as a polyline over a window of currentValue slots
 * starting at offset, with an optional gradient area closed down to the baseline at
 * getCoordinateWidth() + paddingLeft. render resets both paths and sizes the slot and the stroke,
 * then drawSeries walks the window. It builds linePath and fillPath together point by point and
 * draws the fill first with the line on top. In stepped mode a zero value ends the current run,
 * which is flushed on its own, while breakIndices lift only the line pen. onReset sets offsetX and
 * offsetY as the window's top and bottom values, and getPointAt places points between them.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.NumberFormats;

/**
 * 基础线形图
 */
public class LineChartLayer extends BaseChartLayer {
    /**
     * 线条画笔
     */
    protected Paint linePaint = null;

    /**
     * 填充画笔
     */
    protected Paint fillPaint = null;

    /**
     * 填充路径
     */
    protected Path fillPath = null;

    /**
     * 线条路径
     */
    protected Path linePath = null;

    /**
     * 点的数值集合
     */
    protected List<String> values = new CopyOnWriteArrayList<>();

    /**
     * Kept next to values; here it is only stored by setTimes and returned by getTimes.
     */
    protected List<Long> times = new ArrayList<>();

    /**
     * Set by render to getContentHeight() over currentValue; every x position is built from it.
     */
    protected float itemWidth = 0;

    /**
     * 需要设置一个固定的线宽的时候生效
     */
    protected float fixedStrokeWidth = -1;
    /**
     * Moves the first point of a segment left by half a slot.
     */
    private boolean alignCenter = false;
    /**
     * Moves the last slot's line end and fill close right by half a slot.
     */
    private boolean alignRight = false;
    /**
     * Switches drawSeries to the run-based drawing of drawStepPoint.
     */
    private boolean stepped = false;
    /**
     * 零值作为最小值
     */
    private boolean zeroAsMin = false;
    /**
     * 是否绘制填充区域
     */
    protected boolean fillEnabled = true;
    /**
     * Used only when setWidth builds the fill gradient.
     */
    protected int gradientStartColor = 0xFFFFFFFF;
    protected int gradientEndColor = 0xFF000000;
    /**
     * Last touch position; each ACTION_MOVE scrolls by the x change since it.
     */
    private final PointF touchPoint = new PointF();
    /**
     * 分段绘制的起点索引
     */
    private List<Integer> breakIndices = new ArrayList<>();

    /**
     * 初始化
     */
    public LineChartLayer() {
        super();
        initPaints();
        initPaths();
    }

    /**
     * 计算偏移
     *
     * @param dx   移动距离
     * @param size 移动数据变化量
     */
    private void shiftOffset(float dx, int size) {
        // Forward adds size; backward subtracts size only while offset is positive, and the clamp
        // to the range 0 to values.size() - currentValue + getVisibleCount() catches any
        // overshoot, so offset 3 moved back by 7 becomes -4 and then 0.
        if (dx > 0) offset += size;
        else if (dx < 0) {
            if (offset > 0) offset -= size;
        }
        // 重新矫正
        offset = Math.min(values.size() - currentValue + getVisibleCount(), offset);
        offset = Math.max(0, offset);
    }

    private void flushPaths(Canvas canvas, PointF pointF) {
        // Draws the run's line, closes the fill down to the baseline at pointF's x and draws it,
        // then clears both paths for the next run.
        canvas.drawPath(linePath, linePaint);
        appendFillPath(pointF, 2);
        canvas.drawPath(fillPath, fillPaint);
        linePath.reset();
        fillPath.reset();
    }

    private int drawStepPoint(Canvas canvas, PointF pointF, float point, int state, int index, int itemCount) {
        // state counts the points already in the current run. A nonzero value starts the run with
        // moveTo or extends it, and the run is flushed at the last slot or when index reaches
        // itemCount - 1. A zero value ends the run: a run of two or more points is flushed, with
        // the fill carried to the zero point, and a single point is dropped. The method returns
        // the new count, or 0 after a zero.
        if (point != 0) {
            if (state == 0) {
                linePath.moveTo(pointF.x, pointF.y);
                appendFillPath(pointF, 0);
            } else {
                linePath.lineTo(pointF.x, pointF.y);
                appendFillPath(pointF, 1);
            }
            if (index == currentValue - 1 || index == itemCount - 1) {  //最后一个点时收尾绘制
                flushPaths(canvas, pointF);
            }
            return state + 1;
        } else {
            if (state >= 2) {
                flushPaths(canvas, pointF);
            }
            linePath.reset();
            fillPath.reset();
        }
        return 0;
    }

    private void drawFillAndLine(Canvas canvas, PointF pointF, boolean endPoint) {
        if (!stepped) {
            // Runs only in non-stepped mode. The fill is closed at the last point drawn, half a
            // slot further right when alignRight reached the last slot. pointF is null when the
            // loop visited no value, and then the fill is skipped.
            if (fillEnabled && pointF != null) {
                float mX = pointF.x;
                if (alignRight && endPoint) mX += itemWidth / 2;
                // 闭合区域
                fillPath.lineTo(mX, pointF.y); //绘制到最后一个有数据的点，再绘制一条直线，到整个绘制高度结束
                fillPath.lineTo(mX, getCoordinateWidth() + paddingLeft);
                fillPath.close();
                // 绘制区域
                canvas.drawPath(fillPath, fillPaint);
            }
            // 绘制线条路径
            canvas.drawPath(linePath, linePaint);
        }
    }

    /**
     * fillPaint has no shader until setWidth builds the gradient.
     */
    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getBaseScale());
        linePaint.setColor(0xff000000);
        /* 填充区域 */
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化路径
     */
    private void initPaths() {
        fillPath = new Path();
        linePath = new Path();
    }

    /**
     * 在 {@link #breakIndices} 中的 index 为每一段第一个点，用 moveTo 断开连线。
     */
    private void connectPoint(PointF pointF, int index) {
        // Both the listed index and the one after it start new subpaths: with breakIndices {5},
        // points 5 and 6 each begin with moveTo, and 6 to 7 is the first segment joined again.
        if (breakIndices != null && breakIndices.contains(index)) {
            linePath.moveTo(pointF.x, pointF.y);
        } else if (breakIndices != null && breakIndices.contains(index - 1)) {
            linePath.moveTo(pointF.x, pointF.y);
        } else {
            linePath.lineTo(pointF.x, pointF.y);
        }
        // The fill joins every point even where the line lifts, so breaks show only in the line.
        if (fillEnabled) fillPath.lineTo(pointF.x, pointF.y);
    }

    private boolean startSegment(Canvas canvas, PointF pointF, float v, int index) {
        float mX = pointF.x;
        // Returns whether the next point must start a segment again.
        if (alignCenter) mX -= itemWidth / 2;
        // When both bounds are positive, a zero value only positions the pens and returns true.
        // The first nonzero point then restarts the segment, and no label is drawn for the zero.
        if (offsetX > 0 && offsetY > 0 && v == 0) {
            // 存在缩放值。且为0  则直接跳转
            linePath.moveTo(mX, pointF.y);
            if (fillEnabled) fillPath.moveTo(mX, getCoordinateWidth() + paddingLeft);
            return true;
        }
        // Otherwise the segment starts here: the fill rises from the baseline to the point,
        // drawLabel receives the raw string, and false makes later points connect.
        linePath.moveTo(mX, pointF.y);
        if (fillEnabled) {
            fillPath.moveTo(mX, getCoordinateWidth() + paddingLeft);
            fillPath.lineTo(mX, pointF.y);
        }
        drawLabel(canvas, linePaint, mX, pointF.y, values.get(index));
        return false;
    }

    /**
     * 附加到填充路径
     *
     * @param pointF 已经偏移后的点
     * @param mode   模式
     */
    private void appendFillPath(PointF pointF, int mode) {
        // Mode 0 starts a fill at the baseline under the point, 1 extends it and 2 closes it down
        // to the baseline; other modes, or fillEnabled false, do nothing.
        if (fillEnabled) {
            if (mode == 0) {
                fillPath.moveTo(pointF.x, getCoordinateWidth() + paddingLeft);
                fillPath.lineTo(pointF.x, pointF.y);
            } else if (mode == 1) fillPath.lineTo(pointF.x, pointF.y);
            else if (mode == 2) {
                //绘制到最后一个有数据的点，再绘制一条直线，到整个绘制高度结束
                fillPath.lineTo(pointF.x, pointF.y);
                fillPath.lineTo(pointF.x, getCoordinateWidth() + paddingLeft);
                fillPath.close();
            }
        }
    }

    /**
     * 绘制线段
     *
     * @param canvas 画布
     */
    protected void drawSeries(Canvas canvas) {
        PointF pointF = null;
        // 阶梯模式下当前段已连接的点数
        int trend = 0;
        boolean endPoint = false;
        // 是否跳转
        boolean toNext = true;
        // The loop reads only as far as both the window and the data reach; slot i shows value i +
        // offset.
        int size = values.size();
        for (int i = 0; i < currentValue && i < size; i++) {
            if (i + offset < size) {
                String item = values.get(i + offset);
                float curData = NumberFormats.parseFloat(item);
                pointF = getPointAt(i + offset, i);
                // Empty strings, the text null and points past the data are skipped without ending
                // the segment, so the line bridges the gap.
                if (isEmptyPoint(item, pointF)) continue;
                // A point above y 1 is moved down to the stroke width so the stroke stays inside
                // the top edge; with stroke 2, y 0.4 becomes 2.
                if (pointF.y < 1) pointF.y = linePaint.getStrokeWidth();
                // The last slot of the window is joined with a plain lineTo, moved half a slot
                // right under alignRight, and sets endPoint for the fill close.
                if (stepped) trend = drawStepPoint(canvas, pointF, curData, trend, i, size);
                else if (toNext) toNext = startSegment(canvas, pointF, curData, i + offset);
                else if (i == currentValue - 1) {
                    endPoint = true;
                    float mX = alignRight ? pointF.x + itemWidth / 2 : pointF.x;
                    linePath.lineTo(mX, pointF.y);
                } else connectPoint(pointF, i + offset);
            } else {
                // In stepped mode, running out of data flushes the open run at the last value's
                // point.
                if (stepped) {
                    pointF = getPointAt(size - 1, size - 1 - offset);
                    flushPaths(canvas, pointF);
                }
                break;
            }
        }
        drawFillAndLine(canvas, pointF, endPoint);
        drawOverlay(canvas);
    }

    protected void drawLabel(Canvas canvas, Paint paint, float x, float y, String label) {
        //绘制标记
    }

    @Override
    public void onScroll(float distanceX, int size) {
        shiftOffset(distanceX, size);
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        if (pinching) return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.x = event.getX();
                touchPoint.y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(touchPoint.x - event.getX());
                touchPoint.x = event.getX();
                touchPoint.y = event.getY();
                break;
        }
    }

    /**
     * index selects the value; slot is the screen slot for x. If index is past the data, the
     * point stays (0,0), which isEmptyPoint treats as empty.
     */
    public PointF getPointAt(int index, int slot) {
        // With offsetY 10, offsetX 20, value 15, getCoordinateWidth() 200 and paddingLeft 5, mY is
        // 0.5 and y is 105; x is the centre of the given slot.
        PointF pointF = new PointF();
        if (values.size() - 1 >= index) {
            String item = values.get(index);
            float x = slot * itemWidth + itemWidth / 2 + paddingTop;
            float y = NumberFormats.parseFloat(item);
            float currentY = offsetY;
            float range = offsetX - currentY;
            // A zero range maps every value to the baseline, since mY becomes 1.
            float mY = range == 0 ? 1 : 1 - (y - currentY) / range;
            float py = getCoordinateWidth() * mY + paddingLeft;
            pointF.set(x, py);
        }
        return pointF;
    }

    public List<String> getValues() {
        return values;
    }

    public int getLineColor() {
        return linePaint.getColor();
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        // The vertical gradient spans y 0 to the new width and mirrors beyond it. It is rebuilt
        // only here, so colours from setGradient appear after the next setWidth.
        Shader shader = new LinearGradient(0, 0, 0, width, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR);
        fillPaint.setShader(shader);
    }

    public float getItemWidth() {
        return itemWidth;
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }

    public int getDisplayCount() {
        return currentValue;
    }

    public List<Long> getTimes() {
        return times;
    }

    protected boolean isEmptyPoint(String item, PointF pointF) {
        // A point counts as empty for a null or empty string, the literal text null, or the (0,0)
        // that getPointAt returns past the data.
        return TextUtils.isEmpty(item) || TextUtils.equals(item, "null") || (pointF.x == 0 && pointF.y == 0);
    }

    void drawOverlay(Canvas canvas) {
        // Runs after the series so the coordinates are drawn over it for the same window.
        updateCoordinates(canvas, offset, currentValue);
    }

    public void setBreakIndices(List<Integer> breakIndices) {
        this.breakIndices = breakIndices;
    }

    public void setZeroAsMin(boolean zeroAsMin) {
        this.zeroAsMin = zeroAsMin;
    }

    public void setFillEnabled(boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setGradient(int color1, int color2, int alpha) {
        fillEnabled = true;
        gradientStartColor = color1;
        gradientEndColor = color2;
        // The alpha applies to fillPaint at once; the colours wait for setWidth.
        fillPaint.setAlpha(alpha);
    }

    public void setFixedStrokeWidth(float widthOfPixel) {
        this.fixedStrokeWidth = widthOfPixel;
    }

    public void setStepped(boolean b) {
        this.stepped = b;
    }

    public void setTimes(List<Long> times) {
        // A null list keeps the old times; otherwise the contents are copied into the existing
        // list.
        if (times != null) {
            this.times.clear();
            this.times.addAll(times);
        }
    }

    public void setValues(List<String> values) {
        // Contents are copied into the existing CopyOnWriteArrayList, so later changes to the
        // argument do not reach the layer; null keeps the old values.
        if (values != null) {
            this.values.clear();
            this.values.addAll(values);
        }
    }

    /**
     * 获取数据个数
     */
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
                // Both paths are cleared each frame because drawSeries only appends to them.
                fillPath.reset();
                linePath.reset();
                // getContentHeight() is shared over currentValue slots: 600 and 60 give 10.
                itemWidth = getContentHeight() / currentValue;
                // -1 means no fixed width is set, and the stroke then follows
                // getScaleFactor(itemWidth).
                if (fixedStrokeWidth != -1) {
                    linePaint.setStrokeWidth(fixedStrokeWidth);
                } else {
                    float strokeWidth = getScaleFactor(itemWidth);
                    linePaint.setStrokeWidth(strokeWidth);
                }
                drawSeries(canvas);
                // 绘制图层
                drawLayer(canvas);
            }
        } catch (Exception e) {
            // Any exception ends the frame and only prints its stack trace.
            e.printStackTrace();
        }
    }

    /**
     * 重新计算可见区域的最大值与最小值
     */
    @Override
    public void onReset() {
        // Bounds are recomputed only when touchEnabled is true, but the listener hears the current
        // bounds either way.
        if (touchEnabled) {
            if (valueProvider != null) {
                float[] value = valueProvider.computeValues(offset, currentValue);
                if (value != null && value.length >= 2) {
                    offsetX = value[0];
                    offsetY = value[1];
                }
            } else {
                int size = values.size();
                int min = offset;
                int max = min + currentValue;
                if (size > min) {
                    // 记录最大值与最小值
                    float minimumValue = NumberFormats.parseFloat(values.get(min));
                    float maximumValue = NumberFormats.parseFloat(values.get(min));
                    // 遍历计算
                    for (int i = min + 1; i < max && i < size; i++) {
                        float item = NumberFormats.parseFloat(values.get(i));
                        if (zeroAsMin) {
                            minimumValue = Math.min(item, minimumValue);
                        } else {
                            if (item < minimumValue) {
                                if (item > 0) minimumValue = item;
                            }
                        }
                        maximumValue = Math.max(maximumValue, item);
                    }
                    this.offsetX = maximumValue;
                    this.offsetY = minimumValue;
                }
            }
        }
        if (listener != null) listener.onChanged(offsetX, offsetY);
    }

    @Override
    public void setMaxValue(int maxValue) {
        super.setMaxValue(maxValue);
    }

}
