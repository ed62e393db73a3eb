/*
 * Arranges adapter items into pages of rows by columns equal cells, laid side by side, and scrolls
 * them horizontally. onLayoutChildren divides the content area into cells, measures every item
 * once to record its rectangle in unscrolled content coordinates in itemRects, and recycles those
 * views. layoutVisibleItems then attaches only the items whose rectangle overlaps the window at
 * scrollOffset. scrollHorizontallyBy clamps each step between 0 and maxScroll and repeats that
 * visible layout, so a layout pass must fill itemRects and maxScroll before any scrolling;
 * scrollOffset is reset to 0 on detach.
 */
package com.cyvivio.app.widget;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 水平分页布局
 *
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Rectangle of each adapter position in unscrolled content coordinates, written by
     * onLayoutChildren and read by layoutVisibleItems, which expects an entry for every position
     * below the item count.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    // scroll offset at x
    int scrollOffset;

    /**
     * Largest scrollOffset, (pageCount - 1) content widths, so the last page can come fully into
     * view and no further; 3 pages of 1000 px give 2000.
     */
    int maxScroll;

    // page grid and cell size
    int rows;
    int columns;
    int itemsPerPage;
    int cellWidth, cellHeight;
    /**
     * Width and height taken by the other columns and rows, passed to measureChildWithMargins as
     * space already used so each child is measured against about one cell.
     */
    int endOffsetX, endOffsetY;
    int pageCount;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.itemsPerPage = rows * columns;
    }

    private void computePageCount(RecyclerView.State state) {
        final int itemCount = state.getItemCount();
        // Ceiling division: 10 items at 8 per page give 10 / 8 = 1 plus 1 for the remainder, so 2
        // pages; 16 items give exactly 2; no items give 0.
        pageCount = itemCount / itemsPerPage + (itemCount % itemsPerPage == 0 ? 0 : 1);
    }

    /**
     * 整个内容区域高
     * screen content height
     *
     * @return content height
     */
    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * 显示的分页区域宽度
     * screen content area
     *
     * @return content width
     */
    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }

        // 制定一个回收区域
        final Rect viewportRect =
                new Rect(
                        getPaddingLeft() + scrollOffset,
                        getPaddingTop(),
                        getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset,
                        getHeight() - getPaddingTop() - getPaddingBottom());

        // 回收区域的元素
        Rect childRect = new Rect();
        // The viewport is shifted right by scrollOffset into the same coordinates as itemRects;
        // attached children outside it go back to the recycler.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 获取元素的矩形
            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);
            if (!Rect.intersects(viewportRect, childRect)) {
                // 如果子视图与此窗口不重叠，则回收它
                removeAndRecycleView(child, recycler);
            }
        }


        // 重新布局
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (Rect.intersects(viewportRect, itemRects.get(i))) {
                // 从回收器取出子视图并添加
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, endOffsetX, endOffsetY);
                Rect itemRect = itemRects.get(i);
                // layout it, notice that scroll in x direction so offset scrollOffset
                layoutDecorated(scrap,
                        itemRect.left - scrollOffset,
                        itemRect.top,
                        itemRect.right - scrollOffset,
                        itemRect.bottom);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        computePageCount(state);
        return pageCount * getWidth();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int consume = dx;
        // Clamps the step to [0, maxScroll]: with maxScroll 2000, scrollOffset 1900 and dx 300,
        // consume is 100; with scrollOffset 50 and dx -200 it is -50.
        if (scrollOffset + consume > maxScroll) {
            consume = maxScroll - scrollOffset;
        } else if (scrollOffset + consume < 0) {
            consume = 0 - scrollOffset;
        }
        scrollOffset += consume;
        offsetChildrenHorizontal(-consume);
        layoutVisibleItems(recycler, state);
        // Returning the clamped amount tells RecyclerView how much was used; less than dx marks an
        // edge.
        return consume;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // A reattached list starts again on the first page.
        scrollOffset = 0;
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items all views are recycled and the earlier cell sizes, pageCount and maxScroll
        // stay as they were.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) {
            return;
        }

        // Integer division: 1003 px over 4 columns gives 250 per cell, leaving 3 px unused.
        cellWidth = getContentWidth() / columns;
        cellHeight = getContentHeight() / rows;
        endOffsetX = (columns - 1) * cellWidth;
        endOffsetY = (rows - 1) * cellHeight;

        computePageCount(state);
        maxScroll = (pageCount - 1) * getContentWidth();

        // detach and scrap attached views
        detachAndScrapAttachedViews(recycler);

        // total item count
        final int visibleCount = getItemCount();

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {

            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    // Pages are consecutive blocks of itemsPerPage filled row by row; with 2x4
                    // cells, page 1, row 1, column 2 is 8 + 4 + 2 = 14.
                    final int itemIndex = pageIndex * itemsPerPage + row * columns + column;
                    if (itemIndex != visibleCount) {
                        View view = recycler.getViewForPosition(itemIndex);
                        addView(view);
                        measureChildWithMargins(view, endOffsetX, endOffsetY);

                        // measured size with decorations
                        final int width = getDecoratedMeasuredWidth(view);
                        final int height = getDecoratedMeasuredHeight(view);

                        // calculate rect
                        Rect itemRect = itemRects.get(itemIndex);
                        if (itemRect == null) itemRect = new Rect();
                        // Page pageIndex starts pageIndex content widths to the right; with
                        // content width 1000 and cellWidth 250, page 1, column 2 starts at 1500.
                        // The size comes from the measured child, not the cell.
                        int left = pageIndex * getContentWidth() + column * cellWidth;
                        int top = row * cellHeight;
                        itemRect.set(left, top, left + width, top + height);
                        itemRects.put(itemIndex, itemRect);
                    } else {
                        // Setting row and pageIndex to their limits and breaking ends all three
                        // loops once the item count is reached; this page's views are still
                        // recycled below.
                        row = rows;
                        pageIndex = pageCount;
                        break;
                    }
                }
            }

            // Views are recycled page by page once their rects are recorded; layoutVisibleItems
            // attaches the visible ones afterwards.
            removeAndRecycleAllViews(recycler);
        }

        layoutVisibleItems(recycler, state);
    }
}
