/*
 * Adapter that keeps its own list of rows and can add one extra footer row at the end. The footer
 * is counted and given its own view type only while hasMore is true and the list holds at least
 * pageSize rows. The footer shows the current status code through FooterViewHolder. Subclasses
 * create and bind the normal rows through createItem and bindItem. Every status change and every
 * setItems call triggers a full notifyDataSetChanged.
 */
package com.cyvivio.app.base.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemClickListener;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // view type of the footer row
    private static final int STATUS_LOAD_MORE = 99999;
    /**
     * Status codes read by FooterViewHolder.setState.
     */
    public static final int STATUS_END = 2;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 3;

    private int pageSize = 10;
    /**
     * 0 matches none of the named codes, so the footer starts with the load-more prompt.
     */
    private int status = 0;
    private boolean hasMore = true;
    protected List<T> items;
    protected Context context;
    private ItemClickListener<T> listener;

    /**
     * The caller's list is copied into a new ArrayList. A null or empty list gives an empty
     * adapter.
     */
    protected BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = new ArrayList<>();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        setHasMore(true);
    }

    public Context getContext() {
        return context;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for positions past the end. A negative position still reaches List.get and
     * throws.
     */
    public T getItem(int position) {
        if (items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private void setStatusCode(int code) {
        status = code;
        notifyDataSetChanged();
    }

    public void setStatusEnd() {
        setStatusCode(STATUS_END);
    }

    public void setStatusLoading() {
        setStatusCode(STATUS_LOADING);
    }

    /**
     * Sets the same code as setStatusEnd, so the footer shows the no-more text after each handled
     * result.
     */
    public void setStatusFinished() {
        setStatusCode(STATUS_END);
    }

    /**
     * A null list is ignored. If add is true the rows are appended; otherwise they replace the
     * current rows.
     */
    public final void setItems(List<T> items, boolean add) {
        if (items != null) {
            if (!add) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (hasMore && isPageFull()) {
            count++;
        }
        return count;
    }

    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Uses the same condition as getItemCount, so only the extra last slot is treated as the
        // footer.
        if ((position + 1) == getItemCount() && hasMore && isPageFull()) {
            return STATUS_LOAD_MORE;
        }
        else {
            return getItemType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == STATUS_LOAD_MORE) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            footerHolder.setState(status);
        } else {
            // The position is captured at bind time, and the click handler reports that captured
            // position.
            int adapterPosition = holder.getAdapterPosition();
            holder.itemView.setOnClickListener(view -> onItemClick(holder, adapterPosition, view));
            // Non-footer holders come from createItem, so the unchecked cast to VH holds.
            bindItem((VH) holder, adapterPosition);
        }
    }

    private void onItemClick(RecyclerView.ViewHolder holder, int adapterPosition, View view) {
        if (listener != null) {
            listener.onItemClick(holder, getItem(adapterPosition), adapterPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == STATUS_LOAD_MORE) {
            return new FooterViewHolder(getContext());
        }
        else {
            return createItem(parent, viewType);
        }
    }

    protected abstract void bindItem(VH holder, int position);

    protected abstract VH createItem(ViewGroup parent, int viewType);


    /**
     * A threshold, not an exact page: 25 rows also count as full with the page size of 10.
     */
    public boolean isPageFull() {
        return getCount() >= pageSize;
    }
}
