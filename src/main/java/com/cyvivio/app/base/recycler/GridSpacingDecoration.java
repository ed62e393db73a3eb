/*
 * Gives every item the same fixed offsets. In a GridLayoutManager, the right offset is removed for
 * items in the last column.
 */
package com.cyvivio.app.base.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private Rect insets;


    public GridSpacingDecoration(int left, int top, int right, int bottom) {
        this.insets = new Rect(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = this.insets.left;
        outRect.top = this.insets.top;
        outRect.right = this.insets.right;
        outRect.bottom = this.insets.bottom;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            final int position = parent.getChildAdapterPosition(view);
            int spans = gridLayoutManager.getSpanCount();
            // no right spacing for items in the last column
            if (position % gridLayoutManager.getSpanCount() == spans - 1) {
                outRect.right = 0;
            }
        }
    }
}
