/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** Draws a legend entry (colour square and label) for each labelled data set, or each pie slice. */
public class LegendRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected Legend mLegend;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    protected final List<String> labels = new ArrayList<>();
    protected final List<Integer> colors = new ArrayList<>();

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        mViewPortHandler = viewPortHandler;
        mLegend = legend;
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    public Paint getLabelPaint() { return mLegendLabelPaint; }
    public Paint getFormPaint() { return mLegendFormPaint; }

    public void computeLegend(ChartData<?> data) {
        labels.clear();
        colors.clear();
        if (data == null) return;
        for (IDataSet<?> set : data.getDataSets()) {
            if (set instanceof PieDataSet) {
                PieDataSet pie = (PieDataSet) set;
                for (int i = 0; i < pie.getEntryCount(); i++) {
                    String label = pie.getEntryForIndex(i).getLabel();
                    labels.add(label == null ? "" : label);
                    colors.add(pie.getColor(i));
                }
            } else if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                // Only the set's first colour is listed. The library lists each colour of a
                // multi-colour set as its own legend entry.
                colors.add(set.getColor());
            }
        }
    }

    /** The height the legend takes below or above the content, 0 when it draws nothing. */
    public float getRequiredHeight() {
        if (!mLegend.isEnabled() || labels.isEmpty() || mLegend.isDrawInsideEnabled()) return 0f;
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        float line = Math.max(Utils.getLineHeight(mLegendLabelPaint), mLegend.getFormSize());
        int rows = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? labels.size() : 1;
        return rows * line + (rows - 1) * mLegend.getYEntrySpace() + mLegend.getYOffset() * 2f;
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled() || labels.isEmpty()) return;
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        float line = Math.max(Utils.getLineHeight(mLegendLabelPaint), mLegend.getFormSize());
        float form = mLegend.getFormSize();
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float total = 0f, widest = 0f;
        for (String label : labels) {
            float w = form + mLegend.getFormToTextSpace() + Utils.calcTextWidth(mLegendLabelPaint, label);
            total += w + mLegend.getXEntrySpace();
            widest = Math.max(widest, w);
        }
        float width = vertical ? widest : total - mLegend.getXEntrySpace();
        float height = getRequiredHeight() - mLegend.getYOffset() * 2f;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER: x = (mViewPortHandler.getChartWidth() - width) / 2f; break;
            case RIGHT: x = mViewPortHandler.getChartWidth() - width - mLegend.getXOffset(); break;
            default: x = mLegend.getXOffset(); break;
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP: y = mLegend.getYOffset(); break;
            case CENTER: y = (mViewPortHandler.getChartHeight() - height) / 2f; break;
            default: y = mViewPortHandler.getChartHeight() - height - mLegend.getYOffset(); break;
        }
        float startX = x;
        float ascent = -mLegendLabelPaint.getFontMetrics().ascent;
        for (int i = 0; i < labels.size(); i++) {
            mLegendFormPaint.setColor(colors.get(i));
            float top = y + (line - form) / 2f;
            if (mLegend.getForm() != Legend.LegendForm.NONE && mLegend.getForm() != Legend.LegendForm.EMPTY) {
                if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    c.drawCircle(x + form / 2f, top + form / 2f, form / 2f, mLegendFormPaint);
                } else {
                    c.drawRect(x, top, x + form, top + form, mLegendFormPaint);
                }
            }
            float textX = x + form + mLegend.getFormToTextSpace();
            c.drawText(labels.get(i), textX, y + (line - Utils.getLineHeight(mLegendLabelPaint)) / 2f + ascent, mLegendLabelPaint);
            if (vertical) {
                x = startX;
                y += line + mLegend.getYEntrySpace();
            } else {
                // Horizontal entries stay on one row and never wrap, even with word wrap enabled
                // on the legend. The library wraps them in that case.
                x = textX + Utils.calcTextWidth(mLegendLabelPaint, labels.get(i)) + mLegend.getXEntrySpace();
            }
        }
    }
}
