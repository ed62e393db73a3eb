/*
 * Bar chart that rounds the corners of the bar paths it draws. Each constructor builds a 3dp
 * CornerPathEffect, and every onDraw puts the current effect on the renderer's paint before the
 * chart draws.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import unnamed.ViewUtils;

/**
 * 带圆角效果的柱状图
 */
public class RoundedBarChart extends BarChart {
    //圆角效果
    private CornerPathEffect cornerEffect;

    public RoundedBarChart(Context context) {
        super(context);
        initPathEffect();
    }

    public RoundedBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPathEffect();
    }

    public RoundedBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPathEffect();
    }

    /**
     * 初始化圆角效果
     */
    private void initPathEffect() {
        int radius = ViewUtils.dp2px(getContext(), 3);
        cornerEffect = new CornerPathEffect(radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //给绘制画笔设置圆角效果
        if (cornerEffect != null) {
            // Setting the effect on each draw means a radius from setCornerRadius is picked up on
            // the next frame.
            mRenderer.getPaintRender().setPathEffect(cornerEffect);
        }
        super.onDraw(canvas);
    }

    /**
     * 设置圆角
     *
     * @param radius 圆角半径
     */
    public void setCornerRadius(float radius) {
        // The radius is used in pixels as given, not converted from dp, and no redraw is requested
        // here.
        cornerEffect = new CornerPathEffect(radius);
    }
}
