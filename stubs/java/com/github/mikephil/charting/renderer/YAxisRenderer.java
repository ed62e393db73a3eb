/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a y axis: labels beside the content, horizontal grid lines and limit lines. */
public class YAxisRenderer extends AxisRenderer {
    protected YAxis mYAxis;
    protected Paint mZeroLinePaint;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
        mZeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mZeroLinePaint.setStyle(Paint.Style.STROKE);
    }

    private float[] positions() {
        float[] p = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < p.length; i += 2) p[i + 1] = mYAxis.mEntries[i / 2];
        mTrans.pointValuesToPixel(p);
        return p;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        // Every entry gets its label here, while the library's YAxis can also leave out the top
        // and bottom entries.
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        styleLabels();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float xoffset = mYAxis.getXOffset();
        float x;
        if (left == outside) {
            // left axis outside or right axis inside: text ends at x
            mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            x = left ? mViewPortHandler.contentLeft() - xoffset : mViewPortHandler.contentRight() - xoffset;
        } else {
            mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
            x = left ? mViewPortHandler.contentLeft() + xoffset : mViewPortHandler.contentRight() + xoffset;
        }
        float yoffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
        float[] p = positions();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            String text = mYAxis.getFormattedLabel(i);
            c.drawText(text, x, p[i * 2 + 1] + yoffset, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        if (mYAxis.isDrawGridLinesEnabled()) {
            styleGrid();
            float[] p = positions();
            for (int i = 0; i < p.length; i += 2) {
                c.drawLine(mViewPortHandler.contentLeft(), p[i + 1], mViewPortHandler.contentRight(), p[i + 1], mGridPaint);
            }
        }
        if (mYAxis.isDrawZeroLineEnabled()) {
            float[] z = {0f, 0f};
            mTrans.pointValuesToPixel(z);
            mZeroLinePaint.setColor(mYAxis.getZeroLineColor());
            mZeroLinePaint.setStrokeWidth(mYAxis.getZeroLineWidth());
            c.drawLine(mViewPortHandler.contentLeft(), z[1], mViewPortHandler.contentRight(), z[1], mZeroLinePaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) return;
        styleAxisLine();
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        // Limit lines whose y falls outside the content rectangle are skipped here, while the
        // library clips its drawing to that rectangle instead.
        for (LimitLine l : mYAxis.getLimitLines()) {
            if (!l.isEnabled()) continue;
            float[] p = {0f, l.getLimit()};
            mTrans.pointValuesToPixel(p);
            if (p[1] < mViewPortHandler.contentTop() || p[1] > mViewPortHandler.contentBottom()) continue;
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            c.drawLine(mViewPortHandler.contentLeft(), p[1], mViewPortHandler.contentRight(), p[1], mLimitLinePaint);
            String label = l.getLabel();
            if (label == null || label.isEmpty()) continue;
            mLimitLinePaint.setStyle(l.getTextStyle());
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setColor(l.getTextColor());
            mLimitLinePaint.setStrokeWidth(0.5f);
            mLimitLinePaint.setTextSize(l.getTextSize());
            float h = Utils.calcTextHeight(mLimitLinePaint, label);
            float xOffset = Utils.convertDpToPixel(4f) + l.getXOffset();
            float yOffset = l.getLineWidth() + h + l.getYOffset();
            LimitLine.LimitLabelPosition pos = l.getLabelPosition();
            boolean right = pos == LimitLine.LimitLabelPosition.RIGHT_TOP || pos == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean top = pos == LimitLine.LimitLabelPosition.RIGHT_TOP || pos == LimitLine.LimitLabelPosition.LEFT_TOP;
            mLimitLinePaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = right ? mViewPortHandler.contentRight() - xOffset : mViewPortHandler.contentLeft() + xOffset;
            float y = top ? p[1] - yOffset + h : p[1] + yOffset;
            c.drawText(label, x, y, mLimitLinePaint);
        }
    }
}
