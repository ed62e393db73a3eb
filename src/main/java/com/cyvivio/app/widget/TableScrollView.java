/*
 * A vertical scroll container that inflates a table layout into itself and manages a header and
 * two edge shadows for the table's horizontally scrolling part. After layout, a posted task sizes
 * the header to two item widths and a minimum height. A scroll listener on the
 * SyncHorizontalScrollView toggles the left and right shadows from the horizontal offset, the item
 * width and the count given to setColumnCount. setScrollEnabled can switch off touch scrolling.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvivio.R;
import com.cyvivio.app.widget.quote.ScrollChangeListener;
import com.cyvivio.app.widget.quote.SyncHorizontalScrollView;

import unnamed.ViewUtils2;

public class TableScrollView extends ScrollView {

    /**
     * Stays 0 until setColumnCount is called, and while it is 2 or less the right shadow is never
     * shown.
     */
    private int columnCount = 0;

    private FrameLayout leftShadowView;
    private FrameLayout rightShadowView;
    private View headerView;

    private boolean scrollEnabled = true;

    public TableScrollView(Context context) {
        super(context);
        initView(context);
    }

    public TableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout as a child of this ScrollView.
        View view = LayoutInflater.from(context).inflate(R.layout.table_scroll_view, this);
        final LinearLayout sideLayout = view.findViewById(R.id.main_page_table_left_view);
        final LinearLayout contentLayout = view.findViewById(R.id.main_page_table_right_view);
        headerView = view.findViewById(R.id.main_page_table_header);
        leftShadowView = view.findViewById(R.id.main_page_table_header_left_shadow);
        rightShadowView = view.findViewById(R.id.main_page_table_header_right_shadow);
        final SyncHorizontalScrollView scrollView = view.findViewById(R.id.main_page_table_header_scroll_view);
        final int flatSelectedColor = Color.parseColor("#F4F4F4");
        final int scrollItemColor = Color.parseColor("#C4E1FF");

        // Posted so it runs after layout, when the measured width is usually known; the header
        // spans two item widths, two thirds of the view, and its params are cast on the assumption
        // that its parent is a FrameLayout.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                FrameLayout.LayoutParams headerLayoutParams = (FrameLayout.LayoutParams) lp;
                headerLayoutParams.width = getItemWidth() * 2;
                headerLayoutParams.height = getItemMinHeight();
                headerView.setLayoutParams(headerLayoutParams);
            }
        });
        scrollView.setOnScrollChangeListener2(new ScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Within 10 px of the start the left shadow hides, and the right one shows only
                // when there are more than two columns.
                if (l - 10 <= 0) {
                    leftShadowView.setVisibility(View.INVISIBLE);
                    if (columnCount > 2) {
                        rightShadowView.setVisibility(View.VISIBLE);
                    } else {
                        rightShadowView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    leftShadowView.setVisibility(View.VISIBLE);
                    // The right shadow stays while the offset is below the width of the columns
                    // past the first two; with 5 columns of 360 px the limit is 3 * 360 = 1080, so
                    // at 1100 it hides.
                    if (l < (columnCount - 2) * getItemWidth()) {
                        rightShadowView.setVisibility(View.VISIBLE);
                    } else {
                        rightShadowView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    private int getItemMinHeight() {
        return ViewUtils2.dpToPx(50);
    }

    /**
     * A third of the measured width, or of the screen width before measurement; a 1080 px view
     * gives 360.
     */
    private int getItemWidth() {
        int width = getMeasuredWidth();
        DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
        if (width == 0) {
            width = outMetrics.widthPixels;
        }
        return width / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the event is consumed without reaching ScrollView, so touches handled
        // here do not scroll.
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
