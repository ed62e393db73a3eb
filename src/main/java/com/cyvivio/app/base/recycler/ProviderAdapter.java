/*
 * Adapter that hands row creation and binding to an ItemViewProvider instead of a subclass. With a
 * null provider, createItem returns null and bindItem does nothing.
 */
package com.cyvivio.app.base.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ProviderAdapter<T> extends BaseRecyclerAdapter<T, ItemViewHolder> {
    private final ItemViewProvider<T> provider;

    public ProviderAdapter(Context context, List<T> items, ItemViewProvider<T> provider) {
        super(context, items);
        this.provider = provider;
    }

    @Override
    protected final void bindItem(ItemViewHolder holder, int position) {
        if (provider != null && holder != null) {
            // getItem returns null for a position past the end, so the provider may receive null
            // data.
            T data = getItem(position);
            provider.bindView(holder, data, position);
        }
    }

    @Override
    protected final ItemViewHolder createItem(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        if (provider != null) {
            View view = provider.createView(parent, viewType);
            holder = new ItemViewHolder(view, viewType);
        }
        return holder;
    }
}
