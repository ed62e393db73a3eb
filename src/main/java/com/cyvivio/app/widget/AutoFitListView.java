/*
 * A ListView that measures itself at its full content height instead of a scrolled window.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 自适应的ListView，让 ListView 自适应内容的高度。
 */
public class AutoFitListView extends ListView {
    public AutoFitListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以极大的 AT_MOST 高度测量，使所有条目都被展开
        final int HEIGHT_VALUE = Integer.MAX_VALUE >> 2;
        // Integer.MAX_VALUE >> 2 is the largest size the MeasureSpec size field can hold, since
        // its top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(HEIGHT_VALUE, View.MeasureSpec.AT_MOST));
    }

    public AutoFitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
