/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the slices of a pie, its hole and its value texts. */
public class PieChartRenderer extends DataRenderer {
    protected PieChart mChart;
    protected Paint mHolePaint;
    protected Paint mTransparentCirclePaint;
    protected Paint mEntryLabelsPaint;
    protected Paint mValueLinePaint;

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mHolePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint.setAlpha(105);
        mValuePaint.setTextSize(Utils.convertDpToPixel(13f));
        mValuePaint.setColor(Color.WHITE);
        mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
        mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintHole() { return mHolePaint; }
    public Paint getPaintTransparentCircle() { return mTransparentCirclePaint; }
    public Paint getPaintEntryLabels() { return mEntryLabelsPaint; }

    private RectF circleBox() {
        MPPointF c = mChart.getCenterCircleBox();
        float r = mChart.getRadius();
        RectF box = new RectF(c.x - r, c.y - r, c.x + r, c.y + r);
        MPPointF.recycleInstance(c);
        return box;
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        if (sum <= 0f) return;
        RectF box = circleBox();
        float angle = mChart.getRotationAngle();
        for (int j = 0; j < set.getEntryCount(); j++) {
            float sweep = Math.abs(set.getEntryForIndex(j).getY()) / sum * 360f * mAnimator.getPhaseY();
            mRenderPaint.setColor(set.getColor(j));
            // Slice space is subtracted here as if it were degrees. The library treats it as a
            // distance and converts it into an angle per slice.
            c.drawArc(box, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, mRenderPaint);
            angle += sweep;
        }
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        if (!set.isDrawValuesEnabled() && !mChart.isDrawEntryLabelsEnabled()) return;
        float sum = data.getYValueSum();
        if (sum <= 0f) return;
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float inner = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        float angle = mChart.getRotationAngle();
        mValuePaint.setTextSize(set.getValueTextSize());
        for (int j = 0; j < set.getEntryCount(); j++) {
            PieEntry e = set.getEntryForIndex(j);
            float sweep = Math.abs(e.getY()) / sum * 360f * mAnimator.getPhaseY();
            double mid = Math.toRadians(angle + sweep / 2f);
            boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            float r = outside ? radius * 1.1f : (radius + inner) / 2f;
            float x = (float) (center.x + r * Math.cos(mid));
            float y = (float) (center.y + r * Math.sin(mid));
            if (outside) {
                mValueLinePaint.setColor(set.getValueLineColor());
                // Outside values get one straight line out to 1.1 radii. The library draws a
                // two-part value line with the set's lengths and offset.
                c.drawLine((float) (center.x + radius * Math.cos(mid)), (float) (center.y + radius * Math.sin(mid)), x, y, mValueLinePaint);
                mValuePaint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            } else {
                mValuePaint.setTextAlign(Paint.Align.CENTER);
            }
            float value = mChart.isUsePercentValuesEnabled() ? Math.abs(e.getY()) / sum * 100f : e.getY();
            if (set.isDrawValuesEnabled()) {
                drawValue(c, set.getValueFormatter().getPieLabel(value, e), x, y, set.getValueTextColor(j));
            }
            if (mChart.isDrawEntryLabelsEnabled() && e.getLabel() != null) {
                c.drawText(e.getLabel(), x, y + Utils.getLineHeight(mValuePaint), mEntryLabelsPaint);
            }
            angle += sweep;
        }
        MPPointF.recycleInstance(center);
    }

    @Override
    public void drawExtras(Canvas c) {
        if (!mChart.isDrawHoleEnabled()) return;
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        if (mTransparentCirclePaint.getAlpha() > 0 && mChart.getTransparentCircleRadius() > mChart.getHoleRadius()) {
            c.drawCircle(center.x, center.y, radius * mChart.getTransparentCircleRadius() / 100f, mTransparentCirclePaint);
        }
        c.drawCircle(center.x, center.y, radius * mChart.getHoleRadius() / 100f, mHolePaint);
        CharSequence text = mChart.getCenterText();
        if (text != null && text.length() > 0) {
            mEntryLabelsPaint.setColor(Color.BLACK);
            // Centre text uses the entry-label paint here, in black and on one line. The library
            // draws it with its own paint and wraps it inside the hole.
            c.drawText(text.toString(), center.x, center.y + Utils.calcTextHeight(mEntryLabelsPaint, text.toString()) / 2f, mEntryLabelsPaint);
            mEntryLabelsPaint.setColor(Color.WHITE);
        }
        MPPointF.recycleInstance(center);
    }

    /**
     * This does nothing here. The library redraws each highlighted slice pushed outward by the
     * set's selection shift.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
