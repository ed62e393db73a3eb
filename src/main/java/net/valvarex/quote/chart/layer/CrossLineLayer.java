/*
 * Draws a touch-driven crosshair over a chart: a horizontal line with a value label, a vertical
 * line with a time label below the plot, and a dot at the snapped data point. Touch events arrive
 * through onTouchDown. It recomputes the per-point width, turns the touch x into a point index,
 * stores the touch position in touchPoint and notifies a CrossLineListener. render later reads the
 * same touchPoint to draw. A main-looper Handler hides the crosshair five seconds after the finger
 * lifts unless the moving flag is set. When the time label box is enabled, drawing it records a
 * hit area that handleClick checks on later touches to fire the click listener.
 */
package net.valvarex.quote.chart.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.RangesKt;

import net.valvarex.toolkit.common.AppContext;

import unnamed.AppLogger;
import unnamed.ChartMath;
import unnamed.DateTimeUtils;
import unnamed.DrawableRes;
import unnamed.NumberFormats;
import unnamed.StringRes;
import unnamed.ViewUtils;

/**
 * 十字涂层
 */
public class CrossLineLayer extends ZoomableLayer {

    // 绘制点击线
    private Paint linePaint = null;
    private Paint dotPaint = null;
    private Paint textPaint = null;

    /**
     * Only checked in checkSize, for a negative value.
     */
    private int maxPointNum = 0;

    private int lineColor = Color.BLACK;
    private int dotColor = Color.BLACK;

    /**
     * Shared between touch handling and drawing: getIndexFromEvent writes it, render and the draw
     * helpers read it, and getTouchPoint hands out this same instance.
     */
    private final PointF touchPoint = new PointF();
    /**
     * Number of data points, taken from the label list size; 0 turns off index snapping in
     * getXOfIndex and getIndexFromEvent.
     */
    private int pointCount = 0;
    /**
     * Added to every x from getXOfIndex and to the dot's x, shifting the drawn crosshair sideways.
     */
    private float offsetX2 = 0;
    private int dotRadius = 10;
    private boolean showDot = true;
    private boolean showHorizontalLine = true;
    private boolean showVerticalLine = true;
    /**
     * Horizontal distance between points; recomputed as getContentHeight() / currentValue on down,
     * on up/cancel and on each render.
     */
    private float pointWidth = 0;

    /**
     * Widest value-label box seen so far; the box only grows, so it does not shrink and shift as
     * the digits change.
     */
    private int maxYLabelWidth = 0;
    /**
     * Same idea for the time label, used only when showXLabelBox is off; setLabels resets it to 0.
     */
    private int maxXLabelWidth = 0;
    private String timeFormat = "MM/dd HH:mm";

    private String tag = "CrossLine";
    private CrossLineListener listener = null;
    private List<Long> timestamps;
    private View.OnClickListener clickListener;
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Hit area for the time-label box: xRange holds the vertical span tested against event y, and
     * yRange holds the horizontal span tested against event x. Both start collapsed to the single
     * value -1.
     */
    private ClosedFloatingPointRange<Float> xRange = RangesKt.rangeTo(-1.0f, -1.0f);
    private ClosedFloatingPointRange<Float> yRange = RangesKt.rangeTo(-1.0f, -1.0f);
    private boolean showXLabelBox = false;
    /**
     * While true, auto-hide is cancelled and down/move touches do not notify the listener.
     */
    private boolean moving = false;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideCross();
        }
    };


    /**
     * Callback for index changes, passed with the scroll offset, and for the auto-hide.
     */
    public interface CrossLineListener {
        void onIndexChanged(int i, int offset);

        void onHide();
    }

    public CrossLineLayer() {
        // Starts hidden; the first ACTION_DOWN makes it visible.
        this.visible = false;
        initPaints();
    }

    private void scheduleHide() {
        // Removing first keeps at most one pending hide, so each lift restarts the five-second
        // countdown instead of stacking hides.
        handler.removeCallbacks(hideRunnable);

        if (!moving) {
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    private void drawDot(Canvas canvas, int index) {
        float x = touchPoint.x;
        float y = touchPoint.y;
        try {
            // Same snapping as getXOfIndex: an index past the last point sits on the last point,
            // and with no points the raw touch x is kept.
            if (pointCount > 0 && index <= pointCount - 1) {
                x = paddingTop + index * pointWidth;
            } else if (pointCount > 0) {
                x = paddingTop + (pointCount - 1) * pointWidth;
            }
        } catch (NumberFormatException e) {
            x = touchPoint.x;
        }
        // Keeps the dot inside the vertical plot range, 0 to getCoordinateWidth().
        if (y <= 0) {
            y = 0;
        } else if (y >= getCoordinateWidth()) {
            y = getCoordinateWidth();
        }
        canvas.drawCircle(x + offsetX2, y, dotRadius, dotPaint);
    }

    private void drawYLabel(Canvas canvas, int index) {
        float y = touchPoint.y;
        if (y <= 0) {
            y = 0;
        } else if (y >= getCoordinateWidth()) {
            y = getCoordinateWidth();
        }
        // When the crosshair is in the left quarter (x at most height / 4), the value box goes to
        // the right end, away from the finger, and the line stops at the box's left edge.
        // Otherwise the box sits on the left and the line starts after it.
        boolean isLeftSide = getXOfIndex(index) <= height / 4f;
        Rect rect = drawYLabelBox(canvas, y, isLeftSide);
        if (isLeftSide) {
            canvas.drawLine(paddingTop, y, height - rect.width(), y, linePaint);
        } else {
            canvas.drawLine(paddingTop + rect.width(), y, height, y, linePaint);
        }
    }

    private Rect drawYLabelBox(Canvas canvas, float y, boolean isLeftSide) {
        // The value comes from calcYValue, which uses the unclamped touch y but clamps the result.
        String valueText = NumberFormats.formatDecimal(calcYValue(), getMode(), true);
        textPaint.setTextSize(ChartMath.textSizeSp(10));
        Rect rect = ViewUtils.measureText(textPaint, valueText);
        // Pads the text by a quarter of its width and half its height. For example, 40x12 text
        // gives extra 10, extraHeight 6 and a 50x18 box, with half of each padding on either side.
        int extra = (int) (0.25 * rect.width());
        int extraHeight = (int) (0.5 * rect.height());
        int rectWidth = rect.width() + extra;
        int rectHeight = rect.height() + extraHeight;
        float h = rectHeight;
        float top = y - h / 2;
        float bottom = y + h / 2;
        int width = rectWidth;
        if (width > maxYLabelWidth) {
            maxYLabelWidth = width;
        } else {
            width = maxYLabelWidth;
        }

        // Keeps the box inside the plot: with y = 5 and h = 18, top -4 becomes 0 and bottom 18.
        // Near the bottom, the box is pinned to end at getCoordinateWidth().
        if (top <= 0) {
            top = 0;
            bottom = 0 + h;
        }
        if (bottom >= getCoordinateWidth()) {
            top = getCoordinateWidth() - h;
            bottom = getCoordinateWidth();
        }
        int leftStart = paddingTop;
        int rightStart = paddingTop + width;
        if (isLeftSide) {
            leftStart = (int) getContentHeight() - width;
            rightStart = (int) getContentHeight();
        }
        // textPaint is shared by both labels, so its style, colour and size are set again before
        // each box and text.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#E7E9F4"));
        float dimenPx = ChartMath.dimenPx(3);
        canvas.drawRoundRect(leftStart, top, rightStart, bottom, dimenPx, dimenPx, textPaint);
        textPaint.setTextSize(ChartMath.textSizeSp(10));
        textPaint.setColor(Color.parseColor("#0F1636"));
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(valueText, leftStart + extra / 2f, bottom - extraHeight / 2f, textPaint);
        // Only the width and height matter; drawYLabel uses the width to end the line at the box.
        return new Rect(0, 0, width, rectHeight);
    }

    private void drawXLabel(Canvas canvas, int i, float x) {
        if (timestamps == null || timestamps.size() <= i || i < 0) {
            return;
        }
        // The timestamp is read at i plus the scroll offset, so i counts from the first visible
        // point.
        String date = DateTimeUtils.formatWithDefaultLocale(timestamps.get(i + offset), timeFormat);
        String label = ViewUtils.getString(AppContext.getInstance().getContext(), StringRes.cross_label_action) + " ";
        textPaint.setTextSize(ChartMath.textSizeSp(10));

        Rect rect;
        // With the box enabled, the action label is measured together with the date, which widens
        // the box to hold both.
        if (showXLabelBox) {
            rect = ViewUtils.measureText(textPaint, date + " " + label);
        } else {
            rect = ViewUtils.measureText(textPaint, date);
        }

        int extra = (int) (0.15 * rect.width());//左右 各加一半的空白
        int extraHeight = (int) (0.5 * (rect.height() + ChartMath.dimenPx(2)));//上下 各加一半的空白
        int rectWidth = rect.width() + extra;
        float top = getCoordinateWidth() + 1;
        float bottom = getCoordinateWidth() + ChartMath.dimenPx(12) + 1;

        // The sticky maximum width applies only to the plain date box.
        if (!showXLabelBox) {
            if (rectWidth > maxXLabelWidth) {
                maxXLabelWidth = rectWidth;
            } else {
                rectWidth = maxXLabelWidth;
            }
        }
        float w = rectWidth;
        // Centers the box on the vertical line, shifts it right if it starts before paddingTop, or
        // pins it to end at getContentHeight(). If both apply, the right pin comes last and wins.
        float left = x - w / 2;
        float right = x + w / 2;
        // the right-edge check uses the unclamped right edge
        boolean exceedsRight = right >= getContentHeight();
        if (left <= paddingTop) {
            left = paddingTop;
            right = paddingTop + w;
        }
        if (exceedsRight) {
            left = getContentHeight() - w;
            right = getContentHeight();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#E7E9F4"));
        float dimenPx = ChartMath.dimenPx(3);
        // The extra dimenPx(7) on the right leaves room for the icon drawn at right.
        canvas.drawRoundRect(left, top, showXLabelBox ? right + ChartMath.dimenPx(7) : right, bottom, dimenPx, dimenPx, textPaint);
        textPaint.setTextSize(ChartMath.textSizeSp(10));
        textPaint.setColor(Color.parseColor("#0F1636"));
        textPaint.setStyle(Paint.Style.FILL);
        float dx = left + extra / 2f;
        float dy = bottom - extraHeight / 2f + 0;

        canvas.drawText(date, dx, dy, textPaint);

        if (showXLabelBox) {
            // The action label starts after the date's measured width plus a small gap, in a
            // different colour.
            int dateWidth = ViewUtils.measureText(textPaint, date).width();
            textPaint.setColor(Color.parseColor("#187FFF"));
            canvas.drawText(label, dx + dateWidth + ChartMath.dimenPx(4), dy, textPaint);
            Context context = AppContext.getInstance().getContext();
            Drawable drawable = ViewUtils.getDrawable(context, DrawableRes.ic_cross_label);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            canvas.drawBitmap(bitmap, right, top + ChartMath.dimenPx(3), textPaint);
            // Records the tap target: the box span widened by 50 px on each side horizontally, and
            // 50 px below its bottom. handleClick tests touches against it.
            yRange = RangesKt.rangeTo(left - 50, right + ChartMath.dimenPx(7) + 50);
            xRange = RangesKt.rangeTo(top, bottom + 50);
        }
    }

    private float drawVerticalLine(Canvas canvas, int index) {
        // x is the snapped point position plus offsetX2, so the line, the time label and the dot
        // line up.
        float x = getXOfIndex(index);
        canvas.drawLine(x, 0, x, getCoordinateWidth(), linePaint);
        drawXLabel(canvas, index, x);
        return x;
    }

    private float calcYValue() {
        // Maps touch y linearly, with the top at maxValue and the bottom at minValue. For example,
        // height 400, y 100 and range 10..30 give v 0.75 and value 25.
        float v = 1 - touchPoint.y / getCoordinateWidth();
        float yValue = v * (maxValue - minValue) + minValue;
        if (yValue >= maxValue) {
            yValue = maxValue;
        }
        if (yValue <= minValue) {
            yValue = minValue;
        }
        return yValue;
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(lineColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Starts as STROKE, but every label draw switches it to FILL first.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(lineColor);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);
    }

    private boolean handleClick(MotionEvent event) {
        // With a click listener set, any action inside the area is consumed, but onClick fires
        // only on ACTION_DOWN. Moves and lifts inside the box therefore don't move the crosshair.
        if (yRange.contains(event.getX()) && xRange.contains(event.getY())) {
            if (clickListener != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickListener.onClick(null);
                }
                return true;
            }
        }
        return false;
    }

    private void hideCross() {
        // The listener is notified after the layer is hidden, which includes the range reset in
        // setVisible2.
        setVisible2(false);
        if (listener != null) {
            listener.onHide();
        }
    }

    private void dispatchIndex(MotionEvent event) {
        int index = getIndexFromEvent(event);
        index = clampIndex(index);
        boolean handled = false;
        // While moving, down and move events stop here; up and cancel still report the index.
        if (moving && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
            handled = true;
        }
        if (!handled && listener != null) {
            listener.onIndexChanged(index, offset);
        }
    }

    public int getIndexFromEvent(MotionEvent event) {
        // Touches left of paddingTop count as index 0.
        touchPoint.x = event.getX();
        if (touchPoint.x < paddingTop) {
            touchPoint.x = paddingTop;
        }
        // Truncating division: paddingTop 20, pointWidth 10 and x 57 give index 3. If pointCount
        // is 3, the index is capped at 2 and touch x snaps to 40, so the stored point sits on the
        // last point.
        int index = (int) ((touchPoint.x - paddingTop) / pointWidth);
        if (this.pointCount > 0 && index >= pointCount - 1) {
            index = pointCount - 1;
            touchPoint.x = paddingTop + index * pointWidth;
        }
        // Y is stored raw; clamping happens at draw time.
        touchPoint.y = event.getY();
        return index;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        // A tap on the label box takes priority and leaves the crosshair where it is.
        if (handleClick(event)) {
            return;
        }
        AppLogger.Companion.e(CrossLineLayer.class.getSimpleName(), "移动十字线坐标x:" + event.getX() + "，坐标y:" + event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recomputed here so the index uses the current content width and visible count;
                // ACTION_MOVE reuses this value.
                pointWidth = this.getContentHeight() / this.currentValue;

                setVisible2(true);
                handler.removeCallbacks(hideRunnable);
                dispatchIndex(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacks(hideRunnable);
                dispatchIndex(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Shows the crosshair even on a plain tap and starts the five-second hide
                // countdown.
                pointWidth = this.getContentHeight() / this.currentValue;

                setVisible2(true);
                scheduleHide();
                dispatchIndex(event);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live instance; changing it moves the crosshair on the next render.
     */
    public PointF getTouchPoint() {
        return touchPoint;
    }

    public float getPointWidth() {
        return pointWidth;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    /**
     * An index beyond the last point maps to the last point; with pointCount 0, the raw touch x is
     * used.
     */
    public float getXOfIndex(int index) {
        float x = touchPoint.x;
        if (pointCount > 0 && index <= pointCount - 1) {
            x = paddingTop + index * pointWidth;
        } else if (pointCount > 0) {
            x = paddingTop + (pointCount - 1) * pointWidth;
        }
        return x + offsetX2;
    }

    public boolean isMoving() {
        return moving;
    }

    public boolean isShowXLabelBox() {
        return showXLabelBox;
    }

    @Override
    public void render(Canvas canvas) {
        // The base layer renders first; the crosshair draws on top only when visible.
        super.render(canvas);
        try {
            if (!visible) {
                return;
            }
            // Throws when both touch coordinates are negative; the catch below turns that into a
            // skipped crosshair for the frame.
            checkSize();
            this.pointWidth = this.getContentHeight() / this.currentValue;
            AppLogger.Companion.d("CrossLine", this.tag + " draw pointWidth=" + this.pointWidth);
            // The index comes from the stored touch x, so a point set through setTouchPoint is
            // drawn without a touch event.
            int index = clampIndex((int) ((touchPoint.x - paddingTop) / this.pointWidth));
            // Draw order: horizontal line and value label, then vertical line and time label, then
            // the dot on top, then drawLayer.
            if (showHorizontalLine) {
                drawYLabel(canvas, index);
            }
            if (showVerticalLine) {
                drawVerticalLine(canvas, index);
            }
            if (showDot) {
                drawDot(canvas, index);
            }

            drawLayer(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int clampIndex(int index) {
        // The data end is applied first: with offset 95 and pointCount 100, index 10 becomes 4
        // (last point 99 minus the offset). Otherwise the index is capped to the visible count, so
        // 60 with currentValue 50 becomes 49.
        if (offset + index >= pointCount - 1) {
            index = pointCount - 1 - offset;
        } else if (index >= currentValue) {
            index = currentValue - 1;
        }
        return index;
    }

    public void setShowXLabelBox(boolean showXLabelBox) {
        this.showXLabelBox = showXLabelBox;
    }

    @Override
    public void setVisible2(boolean visible) {
        super.setVisible2(visible);
        // Clears the tap target on hide, so a tap where the hidden box was doesn't fire the click
        // listener.
        if (!visible && showXLabelBox) {
            yRange = RangesKt.rangeTo(-1.0f, -1.0f);
            xRange = RangesKt.rangeTo(-1.0f, -1.0f);
        }
    }

    @Override
    protected void checkSize() {
        super.checkSize();
        if (maxPointNum < 0) {
            throw new IllegalArgumentException("maxPointNum must be larger than 0");
        }
        if (touchPoint.x < 0 && touchPoint.y < 0) {
            throw new IllegalArgumentException("pointF.x pointF.y,must bigger than -1");
        }
    }

    public void release2() {
        // Drops every pending callback, including a scheduled hide, and then releases the handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
        // Entering the moving state cancels a pending hide. Leaving it schedules nothing; the next
        // lift does that.
        if (moving) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // The colour goes straight onto the paint, since the constructor has already created it.
        linePaint.setColor(lineColor);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMaxPointNum(int maxPointNum) {
        this.maxPointNum = maxPointNum;
    }

    public void setCrossLineListener(CrossLineListener listener) {
        this.listener = listener;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
        dotPaint.setColor(dotColor);
    }

    public void setTouchPoint(float x, float y) {
        touchPoint.set(x, y);
    }

    public void setOffsetX2(float offsetX2) {
        this.offsetX2 = offsetX2;
    }

    public void setLabels(List<String> list) {
        // Only the list size is kept; a null list counts as zero points.
        this.pointCount = list == null ? 0 : list.size();

        maxXLabelWidth = 0; // 重置最大宽度
    }

    public void setShowHorizontalLine(boolean showHorizontalLine) {
        this.showHorizontalLine = showHorizontalLine;
    }

    @Override
    public int getMaxScroll() {
        return pointCount;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public void setTimestamps(List<Long> timestamps) {
        this.timestamps = timestamps;
    }
}
