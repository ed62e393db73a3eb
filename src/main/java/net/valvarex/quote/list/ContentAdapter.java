/*
 * Adapts an in-memory list of items to a ListView, creating one ViewHolder per new row view and
 * rebinding it on each getView call. Subclasses supply createHolder, fillView and onBindHolder.
 * setItems and updateItems change the list in place and then call notifyDataSetChanged, while
 * setColumnWidths only stores widths for subclasses to read.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResultCallback2;

public abstract class ContentAdapter<T> extends BaseAdapter {
    public ListView listView;
    public Context context;
    /**
     * Owned by the adapter and never reassigned; getItems hands out this same live list, so
     * changes made through it show only after notifyDataSetChanged.
     */
    public final List<T> items;
    public final List<String> headers;

    /**
     * 第一列的宽度.
     */
    public int firstWidth;

    /**
     * 其它列的宽度.
     */
    public int otherWidth;

    public ContentAdapter(Context context) {
        this.context = context;
        items = new ArrayList<T>();
        headers = new ArrayList<String>();
    }

    public abstract View fillView(ViewHolder holder, T item);

    public View newItemView(ViewHolder holder, T item,
                            int position) {
        return fillView(holder, item);
    }

    public abstract ViewHolder createHolder();

    public final int getOtherWidth() {
        return otherWidth;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        // 循环复用
        ViewHolder holder;
        // A new row gets its holder stored as the view tag so a recycled convertView can hand it
        // back below; that cast assumes the recycled view was built by this adapter.
        if (convertView == null) {
            holder = createHolder();
            convertView = newItemView(holder, item, position);

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled views, so onBindHolder must set every field it
        // shows.
        bindItem(holder, item, position);

        return convertView;
    }

    public final int getFirstWidth() {
        return firstWidth;
    }

    public List<T> getItems() {
        return items;
    }

    public ListView getListView() {
        return listView;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public abstract void onBindHolder(ViewHolder holder, T item);

    public void bindItem(ViewHolder holder, T item,
                         int position) {
        onBindHolder(holder, item);
    }

    public final void setColumnWidths(int firstWidth, int otherWidth) {
        this.firstWidth = firstWidth;
        this.otherWidth = otherWidth;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setHeaders(List<String> headers) {
        // Null or empty input is ignored, so this cannot clear the headers; the old list is kept.
        if (headers == null || headers.size() <= 0) {
            return;
        }

        this.headers.clear();
        this.headers.addAll(headers);

        headers.size();
    }

    public void setItems(List<T> items, boolean isAppend) {
        updateItems(items, isAppend, null);
    }

    public void updateItems(List<T> items, boolean isAppend,
                            ResultCallback2<List<T>> callback) {
        // With isAppend false the list is emptied first, so passing null or an empty list clears
        // it; with true, null or empty input leaves it unchanged.
        if (!isAppend) {
            this.items.clear();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }

        if (callback != null) {
            // The callback gets the live item list, code 0 and "success" before the list view is
            // told to refresh.
            callback.onResult(this.items, 0, "success");
        }

        notifyDataSetChanged(); // 通知界面刷新
    }

    /**
     * 持有器视图.
     */
    public static class ViewHolder {
    }
}
