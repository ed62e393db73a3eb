/* Replacement for MPAndroidChart (not served here): written from the app's calls, members the callers use only. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

import java.util.List;

/** Bars and lines in one chart; bars are drawn first. */
public class CombinedChart extends BarLineChartBase<CombinedData> implements BarDataProvider, LineDataProvider {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private boolean mDrawValueAboveBar = true;
    protected boolean mHighlightFullBarEnabled = false;
    private boolean mDrawBarShadow = false;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public void setData(CombinedData data) {
        super.setData(data);
        if (mRenderer != null) mRenderer.initBuffers();
    }

    @Override
    protected List<? extends ChartData<?>> selectableData() {
        return mData.getAllData();
    }

    public CombinedData getCombinedData() { return mData; }
    @Override
    public LineData getLineData() { return mData == null ? null : mData.getLineData(); }
    @Override
    public BarData getBarData() { return mData == null ? null : mData.getBarData(); }
    /**
     * The order is ignored in this stub and nothing is stored; MPAndroidChart keeps a non-empty
     * order and draws the data types in it.
     */
    public void setDrawOrder(DrawOrder[] order) { }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    @Override
    public boolean isDrawValueAboveBarEnabled() { return mDrawValueAboveBar; }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    @Override
    public boolean isDrawBarShadowEnabled() { return mDrawBarShadow; }
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
    @Override
    public boolean isHighlightFullBarEnabled() { return mHighlightFullBarEnabled; }
}
