/*
 * A View that draws one dashed horizontal line across its full width at its vertical middle.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画虚线的view
 */
public class DashLineView extends View {
    private Paint linePaint;

    /**
     * Only the inflation constructor exists, so the view can be created from XML but not from code
     * with just a Context.
     */
    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#D9D8D8"));
        linePaint.setStrokeWidth(5);
        // Dashes of 5 px on and 5 px off with a 5 px stroke, all in raw pixels, not
        // density-scaled.
        linePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer half of the height; for a height of 11 the line sits at y = 5.
        int height = getHeight() / 2;
        int width = getWidth();
        canvas.drawLine(0, height, width, height, linePaint);
    }
}
