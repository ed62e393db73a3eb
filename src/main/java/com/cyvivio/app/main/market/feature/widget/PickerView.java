/*
 * Custom View that draws up to five rows of a text list, with the selected entry centred, and
 * turns vertical drags into index changes. onTouchEvent changes the shared selected index and
 * pixel offset, and onDraw renders from them. Lifting or cancelling the finger clears the offset
 * and notifies the listener through performSelect. setDataList resets the selection to the first
 * entry, so select a value after loading the data.
 */
package com.cyvivio.app.main.market.feature.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column wheel of texts: the selected entry is drawn in the middle, its neighbours above and
 * below it in a lighter colour. Dragging by one row height moves the selection by one entry (round
 * the ends when looping is on); the listener hears the entry the drag stops on.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onPickerSelect(View pickerView, String pickerValue);
    }

    private final List<String> dataList = new ArrayList<>();
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    private boolean canScroll = true;
    private boolean canShowAnim = true;
    private boolean canScrollLoop = true;
    private OnSelectListener listener;
    private float lastY;
    /**
     * Drag distance in pixels not yet turned into index steps; during a move it stays within about
     * half a row of zero.
     */
    private float offset;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes the 18 and 15 text sizes follow the user's font scale, as sp do.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(18 * density);
        selectedPaint.setColor(Color.parseColor("#FF333333"));
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(15 * density);
        otherPaint.setColor(Color.parseColor("#FF999999"));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        selected = 0;
        offset = 0;
        invalidate();
    }

    /**
     * An index outside the list is ignored.
     */
    public void setSelected(int index) {
        if (index >= 0 && index < dataList.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setSelected(String value) {
        setSelected(dataList.indexOf(value));
    }

    public String getSelectedValue() {
        // Gives null for an empty list, where selected stays 0 and is not below size 0.
        return selected < dataList.size() ? dataList.get(selected) : null;
    }

    /**
     * Tells the listener the current entry, as if the user had stopped on it.
     */
    public void performSelect() {
        if (listener != null && selected < dataList.size()) {
            listener.onPickerSelect(this, dataList.get(selected));
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        this.canScrollLoop = canScrollLoop;
    }

    private float rowHeight() {
        // Five rows share the view height, so 250 px gives 50 px rows. The floor of 1 keeps the
        // step loops in onTouchEvent from spinning forever when the height is still 0.
        return Math.max(1f, getHeight() / 5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f + offset;
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (canScrollLoop) {
                // The double modulo wraps negative indexes: selected 0, i = -2 and size 5 give
                // ((-2 % 5) + 5) % 5 = 3.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : otherPaint;
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
            // the row's centre line.
            float baseline = centerY + i * row - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(dataList.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zero or one entry cannot scroll, so events go to the base View.
        if (!canScroll || dataList.size() <= 1) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true on down is what makes the following move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // A drag down past half a row selects the previous entry and takes a row off the
                // offset, so the text stays under the finger: with 40 px rows an offset of 70
                // steps once and leaves 30. At a list end with looping off, moveBy returns false
                // and the offset stays as it is.
                while (offset > row / 2f && moveBy(-1)) {
                    offset -= row;
                }
                while (offset < -row / 2f && moveBy(1)) {
                    offset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops any partial drag so the selected entry is drawn centred again before it is
                // reported.
                offset = 0;
                invalidate();
                performSelect();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean moveBy(int step) {
        int size = dataList.size();
        int next = selected + step;
        if (canScrollLoop) {
            // size is at least 2 here because of the guard in onTouchEvent, so the modulo never
            // divides by zero.
            next = ((next % size) + size) % size;
        } else if (next < 0 || next >= size) {
            return false;
        }
        selected = next;
        return true;
    }
}
