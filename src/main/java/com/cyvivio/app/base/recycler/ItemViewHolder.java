/*
 * Row holder for ProviderAdapter that exposes the provider-created view as contentView.
 */
package com.cyvivio.app.base.recycler;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewSparseArray = new SparseArray<>();
    /** The view the provider created for this row. */
    public final View contentView;

    public ItemViewHolder(View view, int viewType) {
        super(view);
        this.contentView = view;
    }
}
