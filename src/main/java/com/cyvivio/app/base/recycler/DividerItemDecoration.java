/*
 * Reserves dividerHeight pixels below every item and paints a solid colour bar into that gap. The
 * bar spans the list's width inside its padding. No bar is drawn under the last attached child,
 * though its gap is still reserved. Drawing happens in onDraw, beneath the item views.
 */
package com.cyvivio.app.base.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable drawable;
    private final Rect dividerInsets;
    private final int dividerHeight;

    public DividerItemDecoration(int color, int dividerHeight) {
        drawable = new ColorDrawable(color);
        this.dividerHeight = dividerHeight;
        // Only the bottom inset is non-zero, so items get vertical gaps only.
        this.dividerInsets = new Rect(0, 0, 0, dividerHeight);
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // Measured width minus right padding gives the bar's right edge; the left edge is the left
        // padding.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        boolean gridLayoutManager = parent.getLayoutManager() instanceof GridLayoutManager;
        for (int i = 0; i < childCount; ++i) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
            // The bar starts below the child's bottom margin, in the gap reserved by
            // getItemOffsets.
            int top = view.getBottom() + lp.bottomMargin;
            int bottom = top + this.dividerHeight;
            if (drawable != null) {
                // Skips the last child currently laid out on screen, which need not be the last
                // adapter item.
                if (i != childCount - 1) {
                    this.drawable.setBounds(left, top, right, bottom);
                    drawable.draw(c);
                }
            }
            if (gridLayoutManager) {
                if (drawable != null) {
                    int startX = view.getLeft() + lp.leftMargin;
                    int endX = view.getRight() + lp.rightMargin;
                    if (dividerInsets.left != 0) {
                        drawable.setBounds(startX, view.getTop(), dividerInsets.left + left, view.getBottom());
                        drawable.draw(c);
                    } else if (dividerInsets.right != 0) {
                        drawable.setBounds(endX, view.getTop(), endX + dividerInsets.right, view.getBottom());
                        drawable.draw(c);
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = dividerInsets.left;
        outRect.top = dividerInsets.top;
        outRect.right = dividerInsets.right;
        outRect.bottom = dividerInsets.bottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }
}
