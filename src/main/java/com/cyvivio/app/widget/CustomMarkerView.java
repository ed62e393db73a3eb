/*
 * A chart marker for an emotion-index chart that draws crosshair lines and two rounded labels
 * directly on the canvas. refreshContent runs on each selection and stores the formatted date and
 * value; draw then paints a full crosshair, a value label at the horizontal line and a date label
 * near the top. Each label switches side based on raw pixel thresholds on posX. The inflated
 * layout's two text views are hidden, so the labels come only from draw.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.main.api.entity.EmotionIndex;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

import unnamed.AppContextProvider;
import unnamed.AppLogger;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import com.github.mikephil.charting.utils.MPPointF;

public class CustomMarkerView extends MarkerView {
    private TextView titleView;
    private TextView valueView;
    private String valueText = "";
    private String dateText = "";
    private CombinedChart chart;
    private List<EmotionIndex> emotionIndexes;

    public CustomMarkerView(Context context,
                            int layoutResource,
                            List<EmotionIndex> emotionIndexes,
                            CombinedChart chart) {
        super(context, layoutResource);
        titleView = findViewById(R.id.tv_emotion_title);
        valueView = findViewById(R.id.tv_emotion_value);
        this.emotionIndexes = emotionIndexes;
        this.chart = chart;
    }

    /**
     * 每次选择数值后会回调此函数。
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) throws IndexOutOfBoundsException {
        // The entry's x is used as an index into emotionIndexes, so entries must be plotted at x
        // equal to their list position; an out-of-range x throws IndexOutOfBoundsException.
        int index = (int) e.getX();
        // Reformats the trade day from compact yyyyMMdd into slash-separated yyyy/MM/dd.
        dateText = DateUtils.reformatDate(emotionIndexes.get(index).getTrade_day() + "", "yyyyMMdd", "yyyy/MM/dd");
        // Passes y as a string with 2 to formatAmount; the result is drawn by draw().
        valueText = AppContextProvider.formatAmount(2, e.getY() + "");
        valueView.setText(valueText);
        titleView.setVisibility(GONE);
        valueView.setVisibility(GONE);
        AppLogger.Logger.e("refreshContent", "value" + valueText + ", date" + dateText);
        super.refreshContent(e, highlight);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // New paints are made on every draw: paint is the 12 sp label text, paint2 the light label
        // fill and paint3 the gray crosshair lines.
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.spToPx(AppContextProvider.getApp(), 12));
        Paint paint2 = new Paint();
        paint2.setColor(Color.parseColor("#E7E9F4"));
        paint2.setStyle(Paint.Style.FILL);
        Paint paint3 = new Paint();
        paint.setColor(Color.parseColor("#0F1636"));
        paint3.setColor(Color.parseColor("#A8A8B1"));
        paint3.setStrokeWidth(1);
        // A full-height vertical line and a full-width horizontal line through the selected point
        // form the crosshair.
        canvas.drawLine(posX, 0, posX, chart.getHeight(), paint3);
        canvas.drawLine(0, posY, chart.getWidth(), posY, paint3);

        AppLogger.Logger.i("十字线的x位置：" + posX, "，Y位置：" + posY + "，wight：" + chart.getWidth() + "，height：" + chart.getHeight());
        int height = DensityUtil.dpToPx(getContext(), 19);
        float weight = paint.measureText(valueText);
        float dateWeight = paint.measureText(dateText);
        // Label width is the text width plus 10 px.
        int weightStart = (int) weight + 10;
        Path path = new Path();
        path.reset();
        // Left of 370 px the value label is placed at the right edge. Example: chart width 1080
        // and text width 100 put the label's left edge and the text start at 980. Its box spans
        // from 11 dp above posY to 8 dp below, with the baseline 4 dp below posY.
        if (posX < 370) {
            weight = chart.getWidth() - weight;
            RectF rect = new RectF(weight, (DensityUtil.dpToPx(getContext(), 8) + posY), (weightStart + weight), posY - height + DensityUtil.dpToPx(getContext(), 8));
            path.addRoundRect(rect, 5, 5, Path.Direction.CW);
            canvas.drawPath(path, paint2);
            canvas.drawText(valueText, weight, (DensityUtil.dpToPx(getContext(), 4) + posY), paint);
        } else {
            RectF rect = new RectF(0, (DensityUtil.dpToPx(getContext(), 8) + posY), weightStart, posY - height + DensityUtil.dpToPx(getContext(), 8));
            path.addRoundRect(rect, 5, 5, Path.Direction.CW);
            canvas.drawPath(path, paint2);
            canvas.drawText(valueText, (DensityUtil.dpToPx(getContext(), 2)), (DensityUtil.dpToPx(getContext(), 4) + posY), paint);
        }

        Path path2 = new Path();
        path2.reset();
        int i = DensityUtil.dpToPx(getContext(), 10);
        // Right of 400 px the date label sits left of the vertical line, otherwise right of it. In
        // both cases the box spans from -1 dp to 20 dp vertically, with the baseline at 15 dp.
        if (posX > 400) {
            RectF rect1 = new RectF((posX - dateWeight - DensityUtil.dpToPx(getContext(), 12)), (DensityUtil.dpToPx(getContext(), 10) + i), posX, DensityUtil.dpToPx(getContext(), 10) - height + DensityUtil.dpToPx(getContext(), 8));
            path2.addRoundRect(rect1, 5, 5, Path.Direction.CW);
            canvas.drawPath(path2, paint2);
            canvas.drawText(dateText, (posX - (DensityUtil.dpToPx(getContext(), 6)) - dateWeight), (DensityUtil.dpToPx(getContext(), 15)), paint);
        } else {
            RectF rect1 = new RectF(posX, (DensityUtil.dpToPx(getContext(), 10) + i), (dateWeight + posX + i), DensityUtil.dpToPx(getContext(), 10) - height + DensityUtil.dpToPx(getContext(), 8));
            path2.addRoundRect(rect1, 5, 5, Path.Direction.CW);
            canvas.drawPath(path2, paint2);
            canvas.drawText(dateText, posX + (DensityUtil.dpToPx(getContext(), 6)), (DensityUtil.dpToPx(getContext(), 15)), paint);
        }
        super.draw(canvas, posX, posY);
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally over the point and puts it above it; getWidth() / 2 is
        // integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * Date from the most recent refreshContent call.
     */
    public String getDate() {
        return this.dateText;
    }
}
