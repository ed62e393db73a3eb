/*
 * Keeps header views and body content in step horizontally. Header views follow the scroll
 * position directly, while the body scroller moves in the opposite direction, counted from the
 * container's first child's scroll range.
 */
package com.cyvivio.app.widget.quote;

import android.view.View;
import android.widget.FrameLayout;

public class ScrollSync {
    private ViewScroller bodyScroller;
    private ViewScroller headerScroller;
    private FrameLayout  container;
    private int          columnCount;
    private int          itemWidth;

    ScrollSync(FrameLayout container) {
        this.container = container;
        headerScroller = new ViewScroller();
        bodyScroller = new ViewScroller();
    }

    public void addHeaderView(View view) {
        headerScroller.add(view);
    }

    /**
     * @return body列的滚动量
     */
    public int getMaxScrollX() {
        if (container != null && container.getChildCount() != 0) {
            View child = container.getChildAt(0);
            // Example: a 1000-pixel child with itemWidth 100 and columnCount 6 gives 1000 - 600 =
            // 400.
            return child.getWidth() - itemWidth * columnCount;
        }
        return 0;
    }

    public void scrollTo(int x, int y) {
        // Header 同步
        headerScroller.scrollAll(x, y);

        // Quote 滚动
        if (container != null && container.getChildCount() == 1) {
            int maxScrollX = getMaxScrollX();
            // With a maximum of 400, header x 100 moves the body to 300, and x 0 moves it to 400.
            bodyScroller.scrollAll(maxScrollX - x, y);
        }
    }

}
