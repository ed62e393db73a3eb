/*
 * Draws a crosshair tooltip on a bar chart whose x values index a list of candles. refreshContent
 * turns the highlighted entry into a date and a formatted value and keeps them in two fields.
 * draw, which runs afterwards, paints the crosshair and two rounded label boxes straight onto the
 * canvas from those fields. It then lets MarkerView draw the layout, whose TextViews
 * refreshContent has hidden.
 */
package com.cyvivio.app.main.market.block.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import net.valvarex.quote.chart.layer.CandleChartLayer;

import com.github.mikephil.charting.highlight.Highlight;
import unnamed.ViewUtils;
import unnamed.DateTimeUtils;
import unnamed.ViewUtils2;
import com.github.mikephil.charting.utils.MPPointF;
import unnamed.PrintUtils;

public class MyMarkerView extends MarkerView {
    private BarChart chart;
    /**
     * Indexed by the entry's x value cast to int, so an x of 3.7 reads item 3; each highlighted x
     * must be a valid index into this list.
     */
    private List<CandleChartLayer.Candle> items;

    /**
     * Set by refreshContent and read by draw; both start empty, so a draw before any refresh
     * paints empty boxes.
     */
    private String valueText = "";
    private String dateText = "";

    private final TextView highlightView;
    private final TextView valueView;


    public MyMarkerView(Context context, int layoutResource, List<CandleChartLayer.Candle> items, BarChart chart2) {
        super(context, layoutResource);
        this.items = items;
        chart = chart2;
        context.getResources().getStringArray(R.array.month_str);

        highlightView = findViewById(R.id.tv_highlight);
        valueView = findViewById(R.id.tv_value);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // 日期显示
        dateText = DateTimeUtils.reformatDate(items.get((int)entry.getX()).formatDate("yyyyMMdd") + "", "yyyyMMdd", "yyyy/MM/dd");
        // 数值显示
        valueText = ViewUtils2.formatAmount(0, entry.getY() + "");
        valueView.setText(valueText);
        highlightView.setVisibility(GONE);
        valueView.setVisibility(GONE);
        // Called last so MarkerView measures and lays out the view with the new content.
        super.refreshContent(entry, highlight);
    }

    @Override
    public void draw(Canvas canvas, float posX2, float posY2) {
        Paint targetPaint = new Paint();
        targetPaint.setTextSize(ViewUtils.sp2px(ViewUtils2.getApp(), 12));
        Paint bgPain = new Paint();
        bgPain.setColor(Color.parseColor("#E7E9F4"));
        bgPain.setStyle(Paint.Style.FILL);
        Paint linePint = new Paint();
        // 设置文字颜色
        targetPaint.setColor(Color.parseColor("#0F1636"));
        // 设置十字线颜色
        linePint.setColor(Color.parseColor("#A8A8B1"));
        linePint.setStrokeWidth(1);
        // 绘制选中十字形位置线
        canvas.drawLine(posX2, 0, posX2, chart.getHeight(), linePint);
        canvas.drawLine(0, posY2, chart.getWidth(), posY2, linePint);
        PrintUtils.debugLog.i("十字线的x位置：" + posX2, "，Y位置：" + posY2 + "，wight：" + chart.getWidth() + "，height：" + chart.getHeight());

        // 绘制数值框
        float valueViewWidth = targetPaint.measureText(valueText);
        float dateViewWidth = targetPaint.measureText(dateText);
        // The box width is the value text width plus 10 px: text measuring 60 px gives a 70 px
        // box.
        int fixWidth = ((int) valueViewWidth) + 10;
        // 固定值,高度
        int targetViewHight = ViewUtils.dp2px(getContext(), 19);
        Path rect = new Path();
        rect.reset();
        // 选中数值
        float valueViewX = 0;
        float valueViewy = 0;
        // A touch left of x 370 px puts the value box at the right edge, starting at chart width
        // minus the text width; otherwise it starts at x 0 with the text inset 2dp. The box spans
        // from 11dp above the horizontal line (19dp minus 8dp) to 8dp below it, and the text
        // baseline is 4dp below the line.
        if (posX2 < 370) {
            float left = chart.getWidth() - valueViewWidth;
            RectF rectF = new RectF(left, posY2 + ViewUtils.dp2px(getContext(), 8), left + fixWidth, posY2 - targetViewHight + ViewUtils.dp2px(getContext(), 8));
            int border = 5;
            rect.addRoundRect(rectF, border, border, Path.Direction.CW);
            canvas.drawPath(rect, bgPain);
            valueViewX = left;
            valueViewy = posY2 + ViewUtils.dp2px(getContext(), 4);
            canvas.drawText(valueText, valueViewX, valueViewy, targetPaint);
        } else {
            RectF rectF = new RectF(0, posY2 + ViewUtils.dp2px(getContext(), 8), fixWidth, posY2 - targetViewHight + ViewUtils.dp2px(getContext(), 8));
            int border = 5;
            rect.addRoundRect(rectF, border, border, Path.Direction.CW);
            canvas.drawPath(rect, bgPain);
            valueViewX = ViewUtils.dp2px(getContext(), 2);
            valueViewy = posY2 + ViewUtils.dp2px(getContext(), 4);
            canvas.drawText(valueText, valueViewX, valueViewy, targetPaint);
        }

        // 绘制日期框
        Path dataRect = new Path();
        dataRect.reset();
        // 画日期
        float dataX = 0;
        float dataY = 0;
        // The date box stays near the top, from 1dp above the canvas top (10 + 8 - 19) down to
        // 20dp, with the baseline at 15dp.
        int y = ViewUtils.dp2px(getContext(), 10);
        // Right of x 400 px the date box ends at the vertical line, with its text 6dp left of it;
        // otherwise it starts at the line and is the text width plus 10dp wide. Because the two
        // thresholds differ, a touch at x 385 puts the value box at the left edge and the date box
        // right of the line.
        if (posX2 > 400) {
            float left = posX2 - dateViewWidth - ViewUtils.dp2px(getContext(), 12);
            RectF rectF2 = new RectF(left, y + ViewUtils.dp2px(getContext(), 10), posX2, y - targetViewHight + ViewUtils.dp2px(getContext(), 8));
            int border = 5;
            dataRect.addRoundRect(rectF2, (float) border, (float) border, Path.Direction.CW);
            canvas.drawPath(dataRect, bgPain);
            dataX = posX2 - ViewUtils.dp2px(getContext(), 6) - dateViewWidth;
            dataY = ViewUtils.dp2px(getContext(), 15);
            canvas.drawText(dateText, dataX, dataY, targetPaint);
        } else {
            float right = posX2 + dateViewWidth;
            RectF rectF2 = new RectF(posX2, y + ViewUtils.dp2px(getContext(), 10), right + y, y - targetViewHight + ViewUtils.dp2px(getContext(), 8));
            int border = 5;
            dataRect.addRoundRect(rectF2, (float) border, (float) border, Path.Direction.CW);
            canvas.drawPath(dataRect, bgPain);
            dataX = ViewUtils.dp2px(getContext(), 6) + posX2;
            dataY = ViewUtils.dp2px(getContext(), 15);
            canvas.drawText(dateText, dataX, dataY, targetPaint);
        }
        super.draw(canvas, posX2, posY2);
    }

    /**
     * Delegates unchanged; MarkerView derives this point from getOffset.
     */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float x, float y) {
        return super.getOffsetForDrawingAtPoint(x, y);
    }

    /**
     * Centres the view over the point and lifts it by its full height: a 100x40 view gives (-50,
     * -40).
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
