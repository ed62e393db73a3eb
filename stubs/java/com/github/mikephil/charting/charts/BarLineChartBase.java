/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.jobs.MoveViewJob;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * A chart with an x axis and a left and right y axis. The visible part of the x range (a window
 * that drag, pinch and moveViewToX change) fills the content rectangle.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    private boolean mDragXEnabled = true, mDragYEnabled = true;
    private boolean mScaleXEnabled = true, mScaleYEnabled = true;
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected boolean mAutoScaleMinMaxEnabled = false;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected float mMinOffset = 15f;
    private float mVisibleRangeMax = Float.MAX_VALUE;
    private float mVisibleRangeMin = 0f;
    private float mViewXMin = Float.NaN;
    private float mViewXRange = Float.NaN;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isHighlightPerTapEnabled()) return false;
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                highlightValue(h == null || h.equalTo(lastHighlighted()) ? null : h, true);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms x by 1.4 about the tap even when x scaling is off, and never
                // zooms y. MPAndroidChart scales each axis by 1.4 only where scaling is enabled
                // for that axis.
                if (mDoubleTapToZoomEnabled && mData != null) zoomAround(e.getX(), 1.4f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mData == null) return false;
                float range = visibleRange();
                // A drag moves only the x window and the y range stays fixed. MPAndroidChart also
                // pans y in a chart that is zoomed vertically.
                if (mDragXEnabled && range < mXAxis.mAxisRange) {
                    setVisibleXMin(visibleMin() + dx / mViewPortHandler.contentWidth() * range);
                } else if (mHighlightPerDragEnabled) {
                    Highlight h = getHighlightByTouchPoint(e2.getX(), e2.getY());
                    if (h != null && !h.equalTo(lastHighlighted())) highlightValue(h, true);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // A pinch changes only the x range. No gesture here reads mScaleYEnabled or
                // mPinchZoomEnabled, which MPAndroidChart uses to scale y, or both axes together.
                if (!mScaleXEnabled || mData == null) return false;
                zoomAround(d.getFocusX(), d.getScaleFactor());
                return true;
            }
        });
    }

    private Highlight lastHighlighted() {
        return valuesToHighlight() ? mIndicesToHighlight[0] : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void zoomAround(float px, float scale) {
        float range = visibleRange();
        float focus = visibleMin() + (px - mViewPortHandler.contentLeft()) / Math.max(1f, mViewPortHandler.contentWidth()) * range;
        float newRange = range / scale;
        mViewXRange = newRange;
        float clamped = visibleRange();
        setVisibleXMin(focus - (focus - visibleMin()) * clamped / range);
    }

    /** The width of the visible window in x units. */
    protected float visibleRange() {
        float full = mXAxis.mAxisRange;
        float r = Float.isNaN(mViewXRange) ? full : mViewXRange;
        r = Math.min(r, Math.min(mVisibleRangeMax, full));
        r = Math.max(r, Math.min(mVisibleRangeMin, full));
        return r;
    }

    /** The x value at the left edge of the visible window. */
    protected float visibleMin() {
        float range = visibleRange();
        float min = Float.isNaN(mViewXMin) ? mXAxis.mAxisMinimum : mViewXMin;
        return Math.max(mXAxis.mAxisMinimum, Math.min(min, mXAxis.mAxisMaximum - range));
    }

    public void setVisibleXMin(float xValue) {
        mViewXMin = xValue;
        mViewXMin = visibleMin();
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        if (mRenderer != null) mRenderer.initBuffers();
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        mLegendRenderer.computeLegend(mData);
        calculateOffsets();
    }

    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    protected void calculateOffsets() {
        float left = 0f, right = 0f, top = 0f, bottom = 0f;
        float legend = mLegendRenderer.getRequiredHeight();
        // The legend adds its height only to the top or bottom offset, whatever its orientation.
        // MPAndroidChart reserves left or right space for a vertical legend placed at a side.
        if (legend > 0f) {
            if (mLegend.getVerticalAlignment() == com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP) {
                top += legend;
            } else {
                bottom += legend;
            }
        }
        Paint labelPaint = mAxisRendererLeft.getPaintAxisLabels();
        if (mAxisLeft.needsOffset()) left += mAxisLeft.getRequiredWidthSpace(labelPaint);
        if (mAxisRight.needsOffset()) right += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            Paint p = mXAxisRenderer.getPaintAxisLabels();
            p.setTextSize(mXAxis.getTextSize());
            mXAxis.mLabelHeight = (int) Utils.getLineHeight(p);
            float xLabels = mXAxis.mLabelHeight + mXAxis.getYOffset();
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) bottom += xLabels;
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) top += xLabels;
        }
        top += getExtraTopOffset();
        right += getExtraRightOffset();
        bottom += getExtraBottomOffset();
        left += getExtraLeftOffset();
        float minOffset = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(Math.max(minOffset, left), Math.max(minOffset, top),
                Math.max(minOffset, right), Math.max(minOffset, bottom));
        prepareValuePxMatrix();
    }

    protected void prepareValuePxMatrix() {
        float min = visibleMin(), range = visibleRange();
        mRightAxisTransformer.prepareMatrixValuePx(min, range, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixValuePx(min, range, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        // as MPAndroidChart draws: the labels of the range the axes have now (a bound set after
        // setData, e.g. EmotionIndexFragment's left minimum, is drawn with its own labels)
        if (mAxisLeft.isEnabled()) mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        if (mAxisRight.isEnabled()) mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        calculateOffsets();
        mXAxisRenderer.computeAxis(getLowestVisibleX(), getHighestVisibleX(), false);
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        if (mDrawBorders) canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        if (mXAxis.isEnabled() && mXAxis.isDrawLimitLinesBehindDataEnabled()) mXAxisRenderer.renderLimitLines(canvas);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLimitLinesBehindDataEnabled()) mAxisRendererLeft.renderLimitLines(canvas);
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLimitLinesBehindDataEnabled()) mAxisRendererRight.renderLimitLines(canvas);
        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(clip);
        mRenderer.drawExtras(canvas);
        if (mXAxis.isEnabled() && !mXAxis.isDrawLimitLinesBehindDataEnabled()) mXAxisRenderer.renderLimitLines(canvas);
        if (mAxisLeft.isEnabled() && !mAxisLeft.isDrawLimitLinesBehindDataEnabled()) mAxisRendererLeft.renderLimitLines(canvas);
        if (mAxisRight.isEnabled() && !mAxisRight.isDrawLimitLinesBehindDataEnabled()) mAxisRendererRight.renderLimitLines(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /** The data (in a combined chart, each of its parts) that a touch can select from. */
    protected List<? extends ChartData<?>> selectableData() {
        return Collections.singletonList(mData);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        List<? extends ChartData<?>> all = selectableData();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int di = 0; di < all.size(); di++) {
            ChartData<?> data = all.get(di);
            for (int si = 0; si < data.getDataSetCount(); si++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(si);
                if (set == null || !set.isHighlightEnabled() || !set.isVisible()) continue;
                Transformer trans = getTransformer(set.getAxisDependency());
                MPPointD values = trans.getValuesByTouchPoint(x, y);
                Entry e = set.getEntryForXValue((float) values.x, (float) values.y);
                MPPointD.recycleInstance(values);
                if (e == null) continue;
                MPPointD px = trans.getPixelForValues(e.getX(), e.getY());
                float dx = Math.abs((float) px.x - x), dy = Math.abs((float) px.y - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, si, set.getAxisDependency());
                    if (all.size() > 1) best.setDataIndex(di);
                }
                MPPointD.recycleInstance(px);
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        return new float[] {high.getDrawX(), high.getDrawY()};
    }

    public void moveViewToX(float xValue) {
        MoveViewJob job = MoveViewJob.getInstance(mViewPortHandler, xValue, 0f, getTransformer(YAxis.AxisDependency.LEFT), this);
        if (mViewPortHandler.hasChartDimens()) {
            job.run();
        } else {
            post(job);
        }
    }

    public void setVisibleXRangeMaximum(float maxXRange) { mVisibleRangeMax = maxXRange; invalidate(); }
    public void setVisibleXRangeMinimum(float minXRange) { mVisibleRangeMin = minXRange; invalidate(); }
    public void setVisibleXRange(float minXRange, float maxXRange) { mVisibleRangeMin = minXRange; mVisibleRangeMax = maxXRange; invalidate(); }
    public float getVisibleXRange() { return visibleRange(); }

    public void fitScreen() {
        mViewXMin = Float.NaN;
        mViewXRange = Float.NaN;
        invalidate();
    }

    /**
     * scaleY and y are ignored: only the x window shrinks, about pixel x. MPAndroidChart's zoom
     * also scales the y axes about y.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomAround(x, scaleX);
    }

    @Override
    public float getLowestVisibleX() { return visibleMin(); }
    @Override
    public float getHighestVisibleX() { return visibleMin() + visibleRange(); }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }
    public float getYChartMax() { return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum); }
    public float getYChartMin() { return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum); }
    public XAxisRenderer getRendererXAxis() { return mXAxisRenderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public YAxisRenderer getRendererLeftYAxis() { return mAxisRendererLeft; }
    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }
    public YAxisRenderer getRendererRightYAxis() { return mAxisRendererRight; }
    public void setRendererRightYAxis(YAxisRenderer renderer) { mAxisRendererRight = renderer; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public boolean isPinchZoomEnabled() { return mPinchZoomEnabled; }
    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = enabled; mScaleYEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public boolean isScaleXEnabled() { return mScaleXEnabled; }
    public boolean isScaleYEnabled() { return mScaleYEnabled; }
    public void setDragEnabled(boolean enabled) { mDragXEnabled = enabled; mDragYEnabled = enabled; }
    public boolean isDragEnabled() { return mDragXEnabled || mDragYEnabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDragEnabled = enabled; }
    public boolean isHighlightPerDragEnabled() { return mHighlightPerDragEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { mGridBackgroundPaint.setColor(color); }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }
    public void setBorderColor(int color) { mBorderPaint.setColor(color); }
    public void setBorderWidth(float width) { mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width)); }
    /**
     * The flag is only stored here. With it on, MPAndroidChart fits the y axes to the entries in
     * the visible x range on every draw.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMaxEnabled = enabled; }
    /** In dp. */
    public void setMinOffset(float minOffset) { mMinOffset = minOffset; }
    public float getMinOffset() { return mMinOffset; }
}
