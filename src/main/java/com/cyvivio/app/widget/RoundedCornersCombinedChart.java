/*
 * Redraws every bar entry of the combined chart as a filled path with rounded top corners, on top
 * of what the base chart has already drawn. After the normal draw pass, each BarDataSet entry
 * becomes a rectangle in value space. The set's axis transformer maps that rectangle to pixels.
 * The rectangle is then traced as a path whose two top corners are quadratic curves of
 * cornerRadius pixels.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

import unnamed.ViewUtils;

public class RoundedCornersCombinedChart extends CombinedChart {


    /**
     * Pixel radius of the top corners, 5dp by default; it is added straight to pixel coordinates
     * after the transform.
     */
    private float cornerRadius = ViewUtils.dpToPx(getContext(), 5.0F);//设置圆角

    public RoundedCornersCombinedChart(Context context) {
        super(context);
    }

    public RoundedCornersCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornersCombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        BarData barData = getBarData();
        if (barData == null)
            return;

        for (IDataSet dataSet : barData.getDataSets()) {
            if (dataSet instanceof BarDataSet) {
                BarDataSet barDataSet = (BarDataSet) dataSet;

                for (int i = 0; i < barDataSet.getEntryCount(); i++) {
                    BarEntry entry = barDataSet.getEntryForIndex(i);

                    float x = entry.getX();
                    float y = entry.getY();

                    // The bar spans barWidth in x units, centred on the entry; e.g. x = 3 with
                    // barWidth 0.8 gives left 2.2 and right 3.8.
                    float left = x - (barData.getBarWidth() / 2f);
                    float right = x + (barData.getBarWidth() / 2f);

                    Path path = new Path();

                    // A bar with a zero or positive value runs down to the chart's minimum Y
                    // value; for a negative value the bottom is set to y itself.
                    float bottom=(y>=0)?getYChartMin():y;

                    // The corners are values; the chart's transform turns them into pixels.
                    float[] pts = {left, y, right, bottom};
                    getTransformer(barDataSet.getAxisDependency()).pointValuesToPixel(pts);
                    left = pts[0]; y = pts[1]; right = pts[2]; bottom = pts[3];

                    // The path starts just after the top-left curve, runs along the top, bends
                    // down round the right corner, closes along the bottom and climbs back to
                    // curve round the top-left corner.
                    path.moveTo(left + cornerRadius, y);
                    path.lineTo(right - cornerRadius, y);
                    path.quadTo(right, y, right, y + cornerRadius);
                    path.lineTo(right, bottom);
                    path.lineTo(left, bottom);
                    path.lineTo(left, y + cornerRadius);
                    path.quadTo(left, y, left + cornerRadius, y);
                    path.close();

                    // The Paint takes the set's color for index i, so each bar keeps its per-entry
                    // color.
                    Paint paint = new Paint();
                    paint.setColor(barDataSet.getColor(i));

                    canvas.drawPath(path, paint);
                }
            }
        }
    }


    /**
     * Takes pixels and is read on the next onDraw; nothing here requests a redraw.
     */
    public void setRoundedCornersRadius(float radius) {
        cornerRadius = radius;
    }

}
