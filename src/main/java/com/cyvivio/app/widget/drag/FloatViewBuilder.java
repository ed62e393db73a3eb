/*
 * Builds the floating image used while a row is dragged in a DragSortListView. It copies the
 * visible row into a bitmap and shows that bitmap in one ImageView, which is reused across drags.
 * clearFloatView must follow a createFloatView, because it releases the bitmap that the last
 * create stored in the shared field.
 */
package com.cyvivio.app.widget.drag;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class FloatViewBuilder implements DragSortListView.FloatViewProvider {

    /**
     * Background drawn behind the copied row. A change made through setBackgroundColor takes
     * effect on the next createFloatView.
     */
    protected int backgroundColor = Color.BLACK;

    private ListView listView;

    private Bitmap previewBitmap;

    private ImageView floatImage;

    public FloatViewBuilder(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void clearFloatView(View view) {
        ImageView floatView = (ImageView) view;
        floatView.setImageDrawable(null);
        // Frees the copy's pixel memory. The drawable is cleared first so the view never draws a
        // recycled bitmap.
        previewBitmap.recycle();
        previewBitmap = null;
    }

    @Override
    public View createFloatView(int position) {
        int headViewCount = listView.getHeaderViewsCount();
        int firstPosition = listView.getFirstVisiblePosition();

        // Turns an adapter position into a child index, since children start at the first visible
        // position and include header views. Example: position 5 with 2 headers and first visible
        // 3 gives child 4. The result is null when the row is off screen, and then no float view
        // is made.
        View view = listView.getChildAt(position + headViewCount - firstPosition);
        if (view == null) {
            return null;
        } else {
            view.setPressed(false);
            view.setDrawingCacheEnabled(true);
            // Copies the drawing cache, so the bitmap stays valid after the cache is switched off
            // on the next line.
            previewBitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            // The same ImageView is reused on every drag and only its bitmap, colour and size are
            // refreshed.
            if (floatImage == null) {
                floatImage = new ImageView(listView.getContext());
            }
            floatImage.setBackgroundColor(backgroundColor);
            floatImage.setPadding(0, 0, 0, 0);
            floatImage.setImageBitmap(previewBitmap);
            floatImage.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
            return floatImage;
        }
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }
}
