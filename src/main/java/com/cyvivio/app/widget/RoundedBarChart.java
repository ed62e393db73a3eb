/*
 * A BarChart built with the application context that swaps in a DrawableRes renderer during init.
 * removeFromParent clears the data, drops the marker and detaches the chart from a ViewGroup
 * parent.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;

public class RoundedBarChart extends BarChart {

    public RoundedBarChart(Context context) {
        // The chart is built with the application context rather than the context passed in.
        super(context.getApplicationContext());
    }

    public RoundedBarChart(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public RoundedBarChart(Context context, AttributeSet attributeSet, int defStyle) {
        super(context.getApplicationContext(), attributeSet, defStyle);
    }

    public void removeFromParent() {
        clear();
        mMarker = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init, so this renderer replaces the one set up there.
        mRenderer = new DrawableRes(this, mAnimator, mViewPortHandler);
    }
}
