/*
 * Abstract grid view that draws a list of row items as fixed-size cells and turns taps into row
 * and cell selections. init sets cell sizes and paints, then calls initColumns so subclasses can
 * configure columns; onDraw walks every row and column, calling drawRow and then drawCell with
 * pixel offsets. onTouchEvent records the ACTION_DOWN point, and the click listener installed by
 * either listener setter converts it through dispatchItemClick. columnCount stays 0 until
 * setColumnCount, so rows get a zero-width background and no cells.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import unnamed.DensityUtil;
import unnamed.OnItemSelectedListener;

/**
 * 双轴数据表格，通过两个轴组合构成要显示的数据表格。
 *
 * @param <T> 数据类型
 */
public abstract class BivariateTableView<T> extends View {
    protected Context context;
    protected int textColor;
    /**
     * In sp; init replaces it with getTextSize(), which returns this field unless a subclass
     * overrides it.
     */
    protected int textSize = 14;
    protected Paint textPaint;
    protected Paint backgroundPaint;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private OnItemCellSelectedListener<T> onItemCellSelectedListener;
    private List<T> items;
    private PointF tempPoint;
    private int itemWidth;
    private int itemHeight;
    /**
     * -1 marks that no touch has been recorded yet.
     */
    private float touchY = -1;
    private float touchX = -1;
    private int columnCount;
    private float textOffset;

    public BivariateTableView(Context context) {
        super(context);
        init(context);
    }

    public BivariateTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BivariateTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Maps the last ACTION_DOWN position to a cell: row = touchY / itemHeight and column = touchX
     * / itemWidth. For example, with itemHeight 150, touchY 320 gives row 2. Both listeners
     * receive the same row. A tap below the last row, or with no items, selects nothing.
     */
    private void dispatchItemClick(View view) {
        // Casting truncates toward zero, so an unset touchY of -1 gives row 0 here; the -1 checks
        // below are what keep that case from selecting anything.
        if ((int) (touchY / getItemHeight()) >= getCount()) {
            return;
        }
        if (onItemCellSelectedListener != null && touchY != -1 && touchX != -1) {
            int wholePos = (int) (touchY / getItemHeight());
            int column = (int) (touchX / getItemWidth());
            onItemCellSelectedListener.onItemCellSelected(this, items.get(wholePos), wholePos, column);
        }
        if (onItemSelectedListener != null && touchY != -1) {
            onItemSelectedListener.onItemSelected(view, items.get((int) (touchY / getItemHeight())), (int) touchY / getItemHeight());
        }
    }

    /**
     * Runs from the superclass constructor, so a subclass's initColumns executes before the
     * subclass's own field initializers; the paints already exist by then.
     */
    private void init(Context ctx) {
        this.context = ctx;
        itemWidth = getDefaultWidth();
        itemHeight = getDefaultHeight();
        // textPaint takes this color only here; setDefaultTextColor later changes the field alone.
        textColor = Color.parseColor("#333333");
        textSize = getTextSize();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(DensityUtil.dpToPx(ctx, 1.5f));
        textPaint.setTextSize(DensityUtil.spToPx(ctx, textSize));
        // Text height, used by getTextPoint for vertical centering.
        textOffset = DensityUtil.getTextHeight(textPaint);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        tempPoint = new PointF();
        initColumns(ctx);
    }

    protected int getDefaultHeight() {
        return DensityUtil.dpToPx(context, 50);
    }

    protected int getDefaultWidth() {
        // A quarter of the screen width, so four default columns span the display.
        return (getContext().getResources().getDisplayMetrics().widthPixels) / 4;
    }

    protected int getCanvasColor() {
        return Color.WHITE;
    }

    protected abstract void initColumns(Context ctx);

    /**
     * Example: itemHeight 150 and textOffset 40 give a baseline at y + 55 + 30 = y + 85. The same
     * tempPoint is returned each call and overwritten by the next, so callers must copy it to keep
     * it.
     */
    public final PointF getTextPoint(String text, int x, int y) {
        float tw = textPaint.measureText(text);
        float textX = x + (itemWidth - tw) / 2;
        float textY = y + (itemHeight - textOffset) / 2 + 3 * textOffset / 4;
        tempPoint.set(textX, textY);
        return tempPoint;
    }

    /**
     * Starts from the textSize field and shrinks by 1 sp until text fits within itemWidth. The
     * paint keeps the reduced size; the field is left unchanged.
     */
    public final void fitTextSize(String text, Paint paint) {
        // Resets the paint to the field's size first, so a size shrunk by an earlier call does not
        // carry over.
        paint.setTextSize(DensityUtil.spToPx(context, textSize));

        int textSize = this.textSize;
        if (paint.measureText(text) > getItemWidth()) {
            do {
                textSize--;
                paint.setTextSize(DensityUtil.spToPx(context, textSize));
            } while (paint.measureText(text) > getItemWidth());
        }
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Column of the last press, or -1 before any press.
     */
    public int getItemCellSelectedPosition() {
        return touchX != -1 ? (int) (touchX / getItemWidth()) : -1;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getCanvasColor());

        int count = getCount();
        for (int row = 0; row < count; ++row) {
            // Rows are stacked from the top with no gap; with itemHeight 150, row 3 starts at 450.
            int y = itemHeight * row;
            T item = items.get(row);
            drawRow(canvas, y, row, itemWidth * columnCount, backgroundPaint, item);
            for (int column = 0; column < columnCount; ++column) {
                int x = itemWidth * column;
                drawCell(canvas, x, y, row, column, textPaint, item);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only the press position is kept; the base class turns the gesture into a click, which
        // then reads this position.
        if (action == MotionEvent.ACTION_DOWN) {
            touchY = event.getY();
            touchX = event.getX();
        }
        return super.onTouchEvent(event);
    }

    protected abstract void drawRow(Canvas canvas, int offsetY, int row, int tableWidth, Paint backgroundPaint, T rowData);

    protected abstract void drawCell(Canvas canvas, int offsetX, int offsetY, int row, int column, Paint textPaint, T rowData);

    /**
     * These setters do not invalidate; only setItems triggers a redraw.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setDefaultTextColor(int color) {
        textColor = color;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItems(List<T> items) {
        this.items = items;
        invalidate();
    }

    public void setOnItemCellSelectedListener(OnItemCellSelectedListener<T> onItemSelectedListener) {
        this.onItemCellSelectedListener = onItemSelectedListener;
        // Both listener setters install the same click listener, so either one enables dispatch;
        // passing null leaves any existing click listener in place.
        if (this.onItemCellSelectedListener != null) {
            this.setOnClickListener(v -> dispatchItemClick(v));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        if (this.onItemSelectedListener != null) {
            this.setOnClickListener(v -> dispatchItemClick(v));
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Updates both the field and textPaint; fitTextSize starts shrinking from this field.
        textPaint.setTextSize(DensityUtil.spToPx(getContext(), textSize));
    }

    public interface OnItemCellSelectedListener<T> {
        void onItemCellSelected(View view, T item, int row, int column);
    }
}
