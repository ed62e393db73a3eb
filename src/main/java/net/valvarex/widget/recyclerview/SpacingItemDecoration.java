/*
 * Reserves a gap of height pixels below each row in getItemOffsets and paints that gap in onDraw
 * with the shared paint. Both steps consult isLast, so a row that gets no gap is also never
 * painted under.
 */
package net.valvarex.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given colour and height (pixels) between the rows of a vertical list; the last
 * row gets none.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    public SpacingItemDecoration(int color, int height) {
        this.height = height;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // A view that has no adapter or no adapter position (NO_POSITION, for example while it is
        // being removed) counts as last, so it gets no gap.
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Example: with height 4 and a child whose bottom is 120, the strip from 120 to 124 is
            // filled, which is exactly the offset reserved below that child.
            float top = child.getBottom();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
