/*
 * Table view that draws each row and cell from a pluggable CellDataProvider. A row's background
 * comes from the provider, or from the themed item background when there is none. Each cell's text
 * and colour come from getCell, with "--" shown for missing or empty text. Row height and column
 * width follow the provider when one is set and the parent's defaults otherwise. setDataProvider
 * reapplies both sizes, which is why both constructors call it with null.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cyvivio.app.R;
import com.cyvivio.app.widget.BivariateTableView;

import unnamed.ViewUtils;

public class QuoteRowTableView<T> extends BivariateTableView<T> {

    protected CellDataProvider<T> dataProvider;

    public QuoteRowTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDataProvider(null);
    }

    public QuoteRowTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDataProvider(null);
    }

    @Override
    protected int getDefaultHeight() {
        return dataProvider != null ? dataProvider.getRowHeight() : super.getDefaultHeight();
    }

    @Override
    protected int getDefaultWidth() {
        return dataProvider != null ? dataProvider.getColumnWidth() : super.getDefaultWidth();
    }

    @Override
    protected void initColumns(Context context) {
        // do nothing
    }

    @Override
    protected void drawCell(Canvas canvas, int itemWidth, int itemHeight, int row, int column,
                            Paint p, T item) {
        if (dataProvider != null) {
            // The provider's drawText runs first. The text from getCell is then drawn on top with
            // the same paint.
            dataProvider.drawText(canvas, itemWidth, itemHeight, row, column, p, item);

            CellData cellData = dataProvider.getCell(item, column);
            String title = "--";
            if (cellData != null) {
                title = TextUtils.isEmpty(cellData.text) ? "--" : cellData.text;
                // The paint colour is set only when cell data exists. A bare "--" is drawn in
                // whatever colour the paint already holds.
                p.setColor(cellData.color);
            }

            // Only CRLF pairs split a cell into stacked lines; a lone newline stays on one line.
            String[] lines = title.split("\r\n");
            if (lines.length > 1) {
                PointF pointF;
                float eps = 10;
                float lineHeight = ViewUtils.getTextHeight(p);
                float offsetY = 0;

                for (int i = 0, lineCount = lines.length; i < lineCount; i++) {
                    String text = lines[i];
                    pointF = getTextPoint(text, itemWidth, itemHeight);
                    if (i == 0) {
                        // The first baseline is the centred point moved up half a line, then down
                        // 10. Each later line adds one text height. Example: centre y 60 and line
                        // height 20 give lines at 60 and 80.
                        offsetY = pointF.y - lineHeight / 2 + eps;
                    } else {
                        offsetY += lineHeight;
                    }
                    fitTextSize(text, p);

                    canvas.drawText(text, pointF.x, offsetY, p);
                }
            } else {
                fitTextSize(title, p);
                PointF pointF = getTextPoint(title, itemWidth, itemHeight);
                canvas.drawText(title, pointF.x, pointF.y, p);
            }

        }
    }

    @Override
    protected void drawRow(Canvas canvas, int itemWidth, int itemHeight, int row, Paint paint, T item) {
        if (dataProvider != null) {
            dataProvider.drawBackground(this, canvas, itemWidth, itemHeight, row, paint, item);
        } else {
            // With no provider, every row is filled with the themed item background colour.
            canvas.drawColor(ViewUtils.getAttrColor(context, R.attr.item_background));
        }
    }

    /**
     * Sets the row height and column width again right away, so a new provider's sizes take effect
     * without a further call.
     */
    public void setDataProvider(CellDataProvider<T> dataProvider) {
        this.dataProvider = dataProvider;
        setItemHeight(getDefaultHeight());
        setItemWidth(getDefaultWidth());
    }

    /**
     * Supplies cell content, row backgrounds, sizes and any extra per-cell drawing for the table.
     */
    public interface CellDataProvider<T> {
        CellData getCell(T item, int column);

        void drawBackground(QuoteRowTableView<T> table, Canvas canvas, int itemWidth, int itemHeight,
                            int row, Paint paint, T item);

        int getRowHeight();

        int getColumnWidth();

        void drawText(Canvas canvas, int itemWidth, int itemHeight, int row, int column, Paint paint, T item);
    }

    /**
     * color is applied to the paint before drawing. Null or empty text is shown as "--".
     */
    public static class CellData {
        public int color;
        public String text;
    }
}
