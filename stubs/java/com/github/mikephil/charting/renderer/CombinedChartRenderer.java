/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the bar data, then the line data, of a combined chart. */
public class CombinedChartRenderer extends DataRenderer {
    /**
     * Only a bar and a line renderer exist here, always drawn bars first. The library builds its
     * renderers from the chart's draw order and also draws bubble, candle and scatter data.
     */
    protected final BarChartRenderer mBarRenderer;
    protected final LineChartRenderer mLineRenderer;
    protected CombinedChart mChart;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mBarRenderer = new BarChartRenderer(chart, animator, viewPortHandler);
        mLineRenderer = new LineChartRenderer(chart, animator, viewPortHandler);
    }

    @Override
    public void drawData(Canvas c) {
        mBarRenderer.drawData(c);
        mLineRenderer.drawData(c);
    }

    @Override
    public void drawValues(Canvas c) {
        mBarRenderer.drawValues(c);
        mLineRenderer.drawValues(c);
    }

    @Override
    public void drawExtras(Canvas c) {
        mBarRenderer.drawExtras(c);
        mLineRenderer.drawExtras(c);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (indices == null || mChart.getData() == null) return;
        for (Highlight h : indices) {
            ChartData<?> data = mChart.getData().getDataByIndex(h.getDataIndex());
            if (data instanceof BarData) {
                mBarRenderer.drawHighlighted(c, new Highlight[] {h});
            } else if (data != null) {
                mLineRenderer.drawHighlighted(c, new Highlight[] {h});
            }
        }
    }
}
