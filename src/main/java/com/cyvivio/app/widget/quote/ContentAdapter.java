/*
 * Base list adapter that keeps its own item list and header titles, and leaves row building to
 * subclasses through a holder pattern. getView asks createViewHolder and createItemView for a new
 * row only when no recycled view is passed in, keeps the holder as the view's tag, and calls
 * bindItem on every pass. Header width and height are plain stored values set by setHeaderSize.
 * The default helpers give 45 dp for height and a quarter of the screen width for a column.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrintUtils;
import unnamed.ViewUtils;

public abstract class ContentAdapter<T> extends BaseAdapter {

    protected Context context;

    private int headerHeight;

    private int headerWidth;

    private final List<T> items;

    private final List<String> headers;

    public ContentAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        headers = new ArrayList<>();
    }

    int defaultHeaderHeight() {
        return ViewUtils.dpToPx(context, 45f);
    }

    int defaultColumnWidth() {
        // A quarter of the screen width, rounded to the nearest pixel. Example: 1080 px gives
        // 270.0 + 0.5, which truncates to 270.
        return (int) (ViewUtils.getDisplayMetrics(context).widthPixels * 0.25f + 0.5f);
    }

    public final int getHeaderHeight() {
        return headerHeight;
    }

    public final int getHeaderWidth() {
        return headerWidth;
    }

    public List<T> getItems() {
        return items;
    }

    public final void setHeaderSize(int width, int height) {
        this.headerWidth = width;
        this.headerHeight = height;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        T item = null;
        if (items != null) {
            try {
                // A bad position is caught and printed here, so getItem returns null instead of
                // throwing.
                item = items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup  parent) {
        View itemView = null;
        // Unlike getItem, this reads the list directly, so an out-of-range position throws here.
        T item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = createViewHolder();
            itemView = createItemView(holder, item);
            // The holder is only attached when the subclass returns a view. If createItemView
            // returns null, null is what getView returns.
            if (itemView != null) {
                itemView.setTag(holder);
            }
        } else {
            itemView = convertView;
            // Recycled rows get back the holder stored as their tag when they were created, so
            // they skip finding their views again.
            holder = (ViewHolder) itemView.getTag();
        }
        PrintUtils.debugLog.e("ContentAdapter", "position>>" + position);
        bindItem(holder, item);
        return itemView;
    }

    protected abstract ViewHolder createViewHolder();

    protected abstract View createItemView(ViewHolder holder, T item);

    protected abstract void bindItem(ViewHolder holder, T item);

    public void onPositionChanged(int position) {
        // do nothing here
    }

    public void attachListView(ListView listView) {
        // do nothing here
    }

    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        // A null or empty list leaves the current titles as they are. Otherwise the titles are
        // copied in, so later edits to the caller's list do not reach the adapter.
        if (headers != null && headers.size() > 0) {
            this.headers.clear();
            this.headers.addAll(headers);
            headers.size();
        }
    }

    /**
     * When incremental is false the items are replaced; when true they are appended. A null or
     * empty list with incremental false empties the adapter. The list is notified in every case.
     */
    public void setItems(List<T> items, boolean incremental) {
        if (!incremental) {
            this.items.clear();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Empty base type that subclasses extend to hold a row's views.
     */
    public static class ViewHolder {
    }
}
