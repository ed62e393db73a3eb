/*
 * This replaces the library's drawing of each data set. drawDataSet maps each shown entry to a
 * pixel rectangle, and roundedBar turns that rectangle into a path with two rounded corners. One
 * Path object is reused, so each roundedBar call overwrites the path it returned before.
 */
package com.cyvivio.app.widget;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer of {@link RoundedBarChart}: each bar has rounded corners on the end away from the
 * zero line (the top of a positive bar, the bottom of a negative one), at most 4dp and never more
 * than half the bar's width.
 */
public class DrawableRes extends BarChartRenderer {

    private static final float MAX_RADIUS_DP = 4f;
    private final Path barPath = new Path();

    public DrawableRes(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float barWidth = mChart.getBarData().getBarWidth();
        // Only the share of entries given by the X animation phase is drawn, and ceil keeps a
        // partly revealed bar: 10 entries at phase 0.25 give ceil(2.5) = 3.
        int count = (int) Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX());
        for (int j = 0; j < count; j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            float y = e.getY() * mAnimator.getPhaseY();
            // The top is max(y, 0) and the bottom is min(y, 0), so the rectangle spans from zero
            // to the value whether the value is positive or negative.
            float[] pts = {e.getX() - barWidth / 2f, Math.max(y, 0f), e.getX() + barWidth / 2f, Math.min(y, 0f)};
            trans.pointValuesToPixel(pts);
            mBarRect.set(pts[0], pts[1], pts[2], pts[3]);
            // Bars wholly outside the content area left or right are skipped, and so is their
            // shadow.
            if (mBarRect.right < mViewPortHandler.contentLeft() || mBarRect.left > mViewPortHandler.contentRight()) continue;
            if (mChart.isDrawBarShadowEnabled()) {
                mShadowPaint.setColor(dataSet.getBarShadowColor());
                c.drawRect(mBarRect.left, mViewPortHandler.contentTop(), mBarRect.right, mViewPortHandler.contentBottom(), mShadowPaint);
            }
            mRenderPaint.setColor(dataSet.getColor(j));
            // The sign of the raw value, not the animated one, picks the rounded end; zero counts
            // as positive.
            c.drawPath(roundedBar(mBarRect, e.getY() >= 0f), mRenderPaint);
        }
    }

    private Path roundedBar(RectF rect, boolean roundTop) {
        // Half the smaller side caps the radius: at density 2, 4 dp is 8 px, but a bar 10 px wide
        // gets 5 px.
        float radius = Math.min(Utils.convertDpToPixel(MAX_RADIUS_DP), Math.min(rect.width(), rect.height()) / 2f);
        // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so the
        // first four values round the top corners.
        float[] radii = roundTop
                ? new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f}
                : new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius};
        barPath.reset();
        barPath.addRoundRect(rect, radii, Path.Direction.CW);
        return barPath;
    }
}
