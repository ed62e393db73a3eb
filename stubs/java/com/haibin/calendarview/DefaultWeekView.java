/*
 * Replacement of the haibin CalendarView library, written for this app: the week row CalendarView
 * uses when its layout names no week_view class. Selected day on a filled square, marked days with
 * a dot, today in the current-day colour, days out of range in the other-month colour.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

final class DefaultWeekView extends WeekView {

    DefaultWeekView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawRect(x, 0, x + mItemWidth, mItemHeight, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        float radius = mItemHeight / 14f;
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight - 2 * radius, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        android.graphics.Paint paint = isSelected ? mSelectTextPaint
                : !isInRange(calendar) ? mOtherMonthTextPaint
                : calendar.equals(Calendar.today()) ? mCurDayTextPaint
                : mCurMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine, paint);
    }
}
