/*
 * Replacement of the haibin CalendarView library (com.haibin.calendarview), written for this app:
 * one week row of CalendarView. It lays the seven days out in equal cells and, for each day, asks
 * the subclass to draw the selection (onDrawSelected), the mark (onDrawScheme, when the day has
 * one) and the text (onDrawText); a tap on a cell goes to CalendarView, which checks range and
 * interceptor and selects the day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class WeekView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();

    /** Width of one day's cell. */
    protected int mItemWidth;
    /** Height of the row. */
    protected int mItemHeight;
    /** Baseline that centres a day's text in its cell. */
    protected float mTextBaseLine;

    CalendarView owner;
    final List<Calendar> items = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;

    public WeekView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mOtherMonthLunarTextPaint,
                mSelectTextPaint, mCurDayTextPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        }
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the selected day's background. Returning true draws the mark too when the day has one.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws the mark of a day that has one. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    /** Draws the day's text. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    /** Whether calendar lies within CalendarView's range. */
    protected final boolean isInRange(Calendar calendar) {
        return owner != null && owner.isInRange(calendar);
    }

    /** Whether CalendarView's interceptor keeps calendar from being selected. */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return owner != null && owner.isIntercepted(calendar);
    }

    /** Shows the seven days from the given one. */
    void setWeek(long firstEpochDay) {
        items.clear();
        for (int i = 0; i < 7; i++) {
            items.add(Calendar.ofEpochDay(firstEpochDay + i));
        }
        applySchemes();
    }

    /** Puts CalendarView's marks on the shown days. */
    void applySchemes() {
        for (Calendar day : items) {
            day.copySchemes(owner == null ? null : owner.schemeFor(day));
        }
        invalidate();
    }

    /** Takes CalendarView's colours. */
    void applyColors(CalendarView view) {
        mCurDayTextPaint.setColor(view.curDayTextColor);
        mCurMonthTextPaint.setColor(view.curMonthTextColor);
        mOtherMonthTextPaint.setColor(view.otherMonthTextColor);
        mOtherMonthLunarTextPaint.setColor(view.otherMonthLunarTextColor);
        mSelectedPaint.setColor(view.selectedThemeColor);
        mSelectTextPaint.setColor(view.selectedTextColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = owner != null ? owner.calendarItemHeight : getSuggestedMinimumHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        mItemHeight = getHeight();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        Calendar selected = owner == null ? null : owner.getSelectedCalendar();
        for (int i = 0; i < items.size(); i++) {
            Calendar day = items.get(i);
            int x = getPaddingLeft() + i * mItemWidth;
            boolean isSelected = day.equals(selected);
            boolean hasScheme = day.hasScheme();
            if (hasScheme) {
                mSchemePaint.setColor(day.getSchemeColor() != 0 ? day.getSchemeColor()
                        : owner != null ? owner.schemeThemeColor : mSchemePaint.getColor());
                boolean drawScheme = !isSelected || onDrawSelected(canvas, day, x, true);
                if (drawScheme) {
                    onDrawScheme(canvas, day, x);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, day, x, false);
            }
            onDrawText(canvas, day, x, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && mItemWidth > 0 && owner != null) {
                    int index = (int) ((event.getX() - getPaddingLeft()) / mItemWidth);
                    if (index >= 0 && index < items.size()) {
                        performClick();
                        owner.onDayClicked(items.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
